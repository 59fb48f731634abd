/*
 * Plain mutable holder for one selectable item on screen: every field has a plain getter and
 * setter with no checks, so values stay exactly as last set, and Check starts false until the
 * screen toggles it.
 */
package com.example.minp.order2.model;

/**
 * 逐级选择中的一个商品（界面用），取自 HomeModel.DataBean.ListBean。
 */
public class CommodityModel {

    /**
     * ShortCode is text here, matching HomeModel's list entries, unlike the int short codes of the
     * ES models.
     */
    private String ShortCode;
    private String Name;
    private String HtmlUrl;
    private String ImgUrl;
    private String Intro;
    /**
     * Kept as a raw int; nothing here limits its range.
     */
    private int Convertible;
    private String ConvertibleBtnContent;
    //是否被选中
    private boolean Check;

    public String getShortCode() {
        return ShortCode;
    }

    public void setShortCode(String ShortCode) {
        this.ShortCode = ShortCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getHtmlUrl() {
        return HtmlUrl;
    }

    public void setHtmlUrl(String HtmlUrl) {
        this.HtmlUrl = HtmlUrl;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String Intro) {
        this.Intro = Intro;
    }

    public int getConvertible() {
        return Convertible;
    }

    public void setConvertible(int Convertible) {
        this.Convertible = Convertible;
    }

    public String getConvertibleBtnContent() {
        return ConvertibleBtnContent;
    }

    public void setConvertibleBtnContent(String ConvertibleBtnContent) {
        this.ConvertibleBtnContent = ConvertibleBtnContent;
    }

    public boolean isCheck() {
        return Check;
    }

    /**
     * Only stores the flag; other items in the same list keep their own Check, so single selection
     * has to be kept by the caller.
     */
    public void setCheck(boolean Check) {
        this.Check = Check;
    }
}
