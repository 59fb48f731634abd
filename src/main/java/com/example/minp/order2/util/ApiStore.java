/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, each method binding one path
 * constant from Url to a request and a response model type. Methods marked @FormUrlEncoded send
 * their @Field arguments as a form body in a POST, while the @GET methods put their @Query
 * arguments in the query string. Calling a method sends nothing: it returns a Call that the caller
 * must execute or enqueue, and a Call runs only once, so a retry needs clone(). How a response
 * becomes a model object depends on the converter the Retrofit instance is built with.
 */
package com.example.minp.order2.util;

import com.example.minp.order2.model.AccountBossModel;
import com.example.minp.order2.model.AccountInfoModel;
import com.example.minp.order2.model.BossCompanyInfoModel;
import com.example.minp.order2.model.BossCompanyInfoUnitModel;
import com.example.minp.order2.model.CartListModel;
import com.example.minp.order2.model.CheckVersionModel;
import com.example.minp.order2.model.CodeModel;
import com.example.minp.order2.model.ConfigurationDetailModel;
import com.example.minp.order2.model.ContactModel;
import com.example.minp.order2.model.ESLeftModel;
import com.example.minp.order2.model.ESRightModel;
import com.example.minp.order2.model.ESSearchModel;
import com.example.minp.order2.model.HomeModel;
import com.example.minp.order2.model.LoginModel;
import com.example.minp.order2.model.OrderBossModel;
import com.example.minp.order2.model.OrderModel;
import com.example.minp.order2.model.ResultModel;
import com.example.minp.order2.model.UserInfoListModel;
import com.example.minp.order2.model.UserInfoModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host root of the base URL
 * and drops any path segment the base URL carries.
 */
public interface ApiStore {
    /**
     * The phone number travels in the query string here, unlike the POST endpoints below, which
     * put it in the form body.
     */
    @GET(Url.accountBoss)
    Call<AccountBossModel> accountBoss(@Query("PhoneNumber") String phoneNumber);//获取BOSS

    @FormUrlEncoded
    @POST(Url.accountCancel)
    Call<ResultModel> accountCancel(@Field("PhoneNumber") String PhoneNumber);//注销

    @FormUrlEncoded
    @POST(Url.accountCode)
    Call<CodeModel> accountCode(@Field("PhoneNumber") String PhoneNumber, @Field("Purpose") String Purpose);//获取验证码

    /**
     * Retrofit leaves a null argument out of the form instead of sending it empty, so a caller can
     * pass only the password or only the code and the other field is absent.
     */
    @FormUrlEncoded
    @POST(Url.accountLogin)
    Call<LoginModel> accountLogin(@Field("PhoneNumber") String PhoneNumber, @Field("PassWord") String PassWord, @Field("VerCode") String VerCode);//登录

    @FormUrlEncoded
    @POST(Url.accountRegister)
    Call<LoginModel> accountRegister(@Field("PhoneNumber") String PhoneNumber, @Field("Name") String Name, @Field("Email") String Email, @Field("CompanyName") String CompanyName, @Field("PassWord") String PassWord, @Field("VerCode") String VerCode);//注册

    @FormUrlEncoded
    @POST(Url.addCart)
    Call<ResultModel> addCart(@Field("PackageCode") String PackageCode, @Field("ResCode") String ResCode, @Field("OrderName") String OrderName, @Field("CommodityType") String CommodityType, @Field("Version") String Version, @Field("RemarkSatellite") String RemarkSatellite);//增加购物车

    @GET(Url.bossCompanyInfo)
    Call<BossCompanyInfoModel> bossCompanyInfo();//获取boss公司信息

    @FormUrlEncoded
    @POST(Url.bossCompanyInfoUnit)
    Call<BossCompanyInfoUnitModel> bossCompanyInfoUnit(@Field("SAPCode") String sapCode);//请求公司内的单位列表

    @GET(Url.cartList)
    Call<CartListModel> cartList();//获取购物车列表

    @FormUrlEncoded
    @POST(Url.cartListCount)
    Call<ResultModel> cartListCount(@Field("ShopTrolleyId") String ShopTrolleyId, @Field("Count") String Count);//编辑购物车项的数量

    @FormUrlEncoded
    @POST(Url.cartListRemark)
    Call<ResultModel> cartListRemark(@Field("ShopTrolleyId") String ShopTrolleyId, @Field("Remark") String Remark);//编辑购物车项的订单备注

    @FormUrlEncoded
    @POST(Url.checkVersion)
    Call<CheckVersionModel> checkVersion(@Field("OS") String OS, @Field("VersionCode") String VersionCode, @Field("BuildNum") String BuildNum);//检查新版本

    @FormUrlEncoded
    @POST(Url.commodity)
    Call<HomeModel> commodity(@Field("ResCode") String ResCode);//搜索关键字

    @FormUrlEncoded
    @POST(Url.configurationDetail)
    Call<ConfigurationDetailModel> configurationDetail(@Field("PackageCode") String PackageCode);//获取搜索结果的商品及选项详情

    @GET(Url.contact)
    Call<ContactModel> contact();//获取联系方式

    /**
     * Shares its path with customer(): this POST creates or edits, while the GET lists; Default is
     * an int, so Retrofit sends its decimal text, for example 1 becomes "1".
     */
    @FormUrlEncoded
    @POST(Url.createCustomer)
    Call<ResultModel> createCustomer(@Field("C_PhoneNumber") String C_PhoneNumber, @Field("C_Name") String C_Name, @Field("C_CompanyName") String C_CompanyName, @Field("Id") String Id, @Field("Default") int Default);//新建或编辑用户

    @GET(Url.customer)
    Call<UserInfoListModel> customer();//获取用户信息列表

    @FormUrlEncoded
    @POST(Url.deleteCartList)
    Call<ResultModel> deleteCartList(@Field("ShopTrolleyId") String ShopTrolleyId);//删除购物车项

    @GET(Url.esSearch)
    Call<ESSearchModel> esSearch(@Query("KeyWord") String keyWord);//ES搜索

    @FormUrlEncoded
    @POST(Url.forgetPassword)
    Call<ResultModel> forgetPassword(@Field("PhoneNumber") String PhoneNumber, @Field("NewPassWord") String NewPassWord, @Field("VerCode") String VerCode);//忘记密码

    @GET(Url.getAccount)
    Call<AccountInfoModel> getAccount();//获取用户信息

    @GET(Url.getESCategory)
    Call<ESLeftModel> getESCategory();//ES获取分类列表

    /**
     * ResCode is an int here but a String in commodity(); on the wire both become the same decimal
     * text.
     */
    @GET(Url.getESCommodity)
    Call<ESRightModel> getESCommodity(@Query("ResCode") int resCode);//ES获取分类下的商品

    /**
     * Takes Base64 text such as the string FileUtil.compressBitmap returns; any line breaks in it
     * are escaped by form encoding.
     */
    @FormUrlEncoded
    @POST(Url.headImage)
    Call<ResultModel> headImage(@Field("head_image_base64") String headImageBase64);//修改头像

    /**
     * Both values go in the query string, so (2, 0) yields ?Page=2&Index=0 after the path.
     */
    @GET(Url.preBossList)
    Call<OrderBossModel> orderBossList(@Query("Page") int page,@Query("Index") int index);//获取boss对订单处理的操作项

    @FormUrlEncoded
    @POST(Url.orderItemDetail)
    Call<ConfigurationDetailModel> orderItemDetail(@Field("PreOrderId") String preOrderId);//预订单详情

    @GET(Url.preList)
    Call<OrderModel> orderList(@Query("Page") int page);//订单管理列表

    @FormUrlEncoded
    @POST(Url.preDelete)
    Call<ResultModel> preDelete(@Field("UpPhoneNumber") String phoneNumber,@Field("PreOrderNum") String preOrder);//拒绝预订单

    @FormUrlEncoded
    @POST(Url.shoptrolleyDetail)
    Call<ConfigurationDetailModel> shoptrolleyDetail(@Field("ShopTrolleyId") String ShopTrolleyId);//获取购物车项详情

    /**
     * PreOrderId is an int here but a String in orderItemDetail and updateCustom; both encode to
     * the same digits.
     */
    @FormUrlEncoded
    @POST(Url.submitOrderFormal)
    Call<ResultModel> submitOrderFormal(@Field("PreOrderId") int PreOrderId, @Field("BossPhoneNumber") String BossPhoneNumber, @Field("OrderType") String OrderType, @Field("BLSendEmail") String BLSendEmail, @Field("SAPCode") String SAPCode);//提交正式订单

    @FormUrlEncoded
    @POST(Url.updateAccount)
    Call<ResultModel> updateAccount(@Field("Name") String Name, @Field("Email") String Email, @Field("CompanyName") String CompanyName);//更新账号信息

    @FormUrlEncoded
    @POST(Url.updateBossCompanyInfo)
    Call<ResultModel> updateBossCompanyInfo(@Field("CAddress") String CAddress, @Field("CTel") String CTel, @Field("CFax") String CFax, @Field("CContacts") String CContacts, @Field("CBank") String CBank, @Field("CTaxID") String CTaxID, @Field("CBankAccount") String CBankAccount, @Field("SAPCode") String SAPCode);//更新boss公司信息

    @FormUrlEncoded
    @POST(Url.updateCustom)
    Call<ResultModel> updateCustom(@Field("CustomOrderNum") String CustomOrderNum,@Field("PreOrderId") String preOrderId);//修改订单备注

    /**
     * Count is the only int among the nine fields; the String values are form-escaped, so spaces
     * or non-ASCII text in Remark arrive escaped.
     */
    @FormUrlEncoded
    @POST(Url.uploadOrder)
    Call<ResultModel> uploadOrder(@Field("ContentId") String ContentId, @Field("Type") String Type, @Field("PriceOpen") String PriceOpen, @Field("BossPhoneNumber") String BossPhoneNumber, @Field("CustomerId") String CustomerId,@Field("Count") int Count, @Field("Remark") String Remark, @Field("Versions") String Versions, @Field("RemarkSatellite") String RemarkSatellite);//提交订单

    /**
     * The id goes in the query string, not the path, so id 5 requests
     * /api/account/customer/id?id=5.
     */
    @GET(Url.idCustomer)
    Call<UserInfoModel> userInfo(@Query("id") int id);//获取指定id用户信息

    /**
     * Takes no arguments and returns the same UserInfoModel type as userInfo, so one model class
     * handles both replies.
     */
    @GET(Url.defultCustomer)
    Call<UserInfoModel> userInfoDefult();//获取默认用户信息
}
