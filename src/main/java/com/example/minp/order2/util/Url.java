/*
 * Collects the server address and every endpoint path that ApiStore's annotations use. The paths
 * are compile-time constants, as Java annotation values must be. BASE_URL comes from a system
 * property at run time, so it can serve only as the Retrofit base and as the root of JudgeUtil's
 * page addresses.
 */
package com.example.minp.order2.util;

/**
 * BASE_URL is computed once, when this class initialises; reading a path constant does not trigger
 * that because such constants are inlined, so the property must be set before the first read of
 * BASE_URL or of a field built from it.
 */
public class Url {
    /**
     * JudgeUtil's privacy URLs follow it. The system property order.base.url points it at another
     * server, such as the stand-in in stubs/.
     */
    public static final String BASE_URL = System.getProperty("order.base.url", "https://order.shop.example:9876");
    public static final String accountBoss = "/api/account/boss";//获取BOSS
    public static final String accountCancel = "/api/account/cancel";//注销
    public static final String accountCode = "/api/account/verificationcodes";//获取验证码
    public static final String accountLogin = "/api/account/login";//登录
    public static final String accountRegister = "/api/account/register";//注册
    public static final String addCart = "/api/shoptrolley/add";//增加购物车
    public static final String bossCompanyInfo = "/api/account/BossCompanyInfo";//获取boss公司信息
    public static final String bossCompanyInfoUnit = "/api/account/BossCompanyInfo/Unit";//请求公司内的单位列表
    public static final String cartList = "/api/shoptrolley/list";//获取购物车列表
    public static final String cartListCount = "/api/shoptrolley/set/count";//编辑购物车项的数量
    public static final String cartListRemark = "/api/shoptrolley/set/remark";//编辑购物车项的订单备注
    public static final String checkVersion = "/api/version/check";//检查新版本
    public static final String commodity = "/api/commodity/Next";//搜索关键字
    public static final String configurationDetail = "/api/commodity/item";//获取搜索结果的商品及选项详情
    public static final String contact = "/api/info/contact";//获取联系方式
    /**
     * Same path as customer: ApiStore sends a POST here to create or edit and a GET to list, so
     * only the HTTP method tells them apart.
     */
    public static final String createCustomer = "/api/account/customer";//新建或编辑用户
    public static final String customer = "/api/account/customer";//获取用户信息列表
    public static final String deleteCartList = "/api/shoptrolley/delete";//删除购物车项
    public static final String esSearch = "/api/commodity/es/search";//ES搜索
    public static final String forgetPassword = "/api/account/password";//忘记密码
    public static final String getAccount = "/api/account/get";//获取用户信息
    public static final String getESCategory = "/api/commodity/es/category";//ES获取分类列表
    /**
     * getESCommodity appends its ResCode to this path as a query parameter.
     */
    public static final String getESCommodity = "/api/commodity/es";//ES获取分类下的商品
    public static final String headImage = "/api/account/headimage";//修改头像
    public static final String orderItemDetail = "/api/commodity/order/item";//预订单详情
    public static final String preBossList = "/api/order/pre/list/boss";//获取boss对订单处理的操作项
    public static final String preDelete = "/api/order/pre/delete";//拒绝预订单
    public static final String preList = "/api/order/pre/list";//订单管理列表
    public static final String shoptrolleyDetail = "/api/shoptrolley/item";//获取购物车项详情
    public static final String submitOrderFormal = "/api/order/formal/submit";//提交正式订单
    public static final String updateAccount = "/api/account/update";//更新账号信息
    public static final String updateBossCompanyInfo = "/api/account/BossCompanyInfo/update";//更新boss公司信息
    public static final String updateCustom = "/api/order/pre/update/custom";//修改订单备注
    public static final String uploadOrder = "/api/order/pre/create";//提交订单
    /**
     * The customer id is sent in the query string, so this path is used unchanged.
     */
    public static final String idCustomer = "/api/account/customer/id";//根据id获取用户信息
    public static final String defultCustomer = "/api/account/customer/default";//获取默认用户信息
}
