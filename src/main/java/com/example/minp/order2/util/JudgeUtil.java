/*
 * Holds request and result codes for activity round trips, each 2000-series request paired with an
 * _OK result one above it, plus two page addresses built on Url.BASE_URL.
 */
package com.example.minp.order2.util;

public class JudgeUtil {
    public static final int SELECT_ADDRESS = 1;
    public static final int SELECT_ADDRESS_RESULT=2;
    public static final int ALBUM_REQUESTCODE = 2000;//打开相册的requestCode
    public static final int CAMERA_REQUESTCODE = 2001;//打开相机的requestCode
    public static final int HEAD_UPDATE= 2002;//账号页头像请求回执码
    public static final int HEAD_UPDATE_OK= 2003;//账号页头像更新返回
    public static final int CART_UPDATE=2004;//购物车页子项更改请求回执码
    public static final int CART_UPDATE_OK=2005;//购物车页子项更改更新返回
    public static final int ORDER_INFO_UPDATE=2006;//订单页子项更改请求回执码
    public static final int ORDER_INFO_UPDATE_OK=2007;//订单页子项更改更新返回
    public static final int ORDER_COMPANY_INFO=2008;//订单页公司信息更新请求回执码
    public static final int ORDER_COMPANY_INFO_OK=2009;//订单页公司信息更新更新返回
    /**
     * Same host and port as Url.BASE_URL.
     */
    public static final String privacy_tip=Url.BASE_URL+"/Web/privacyTip_Android.html";
    /**
     * Both page strings are fixed when this class initialises, from whatever BASE_URL held at that
     * moment.
     */
    public static final String privacy_clause=Url.BASE_URL+"/Web/protocol.html";
}
