/*
 * Mutable two-field holder for an ES group header; unlike its source bean it has setters, so the
 * screen can fill it by hand.
 */
package com.example.minp.order2.model;

/**
 * ES 商品分组（界面用），取自 ESRightModel.DataBean.ContentListBean 的名称与短码。
 */
public class ESRightGroupModel {

    private String Name;
    private int ShortCode;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getShortCode() {
        return ShortCode;
    }

    public void setShortCode(int ShortCode) {
        this.ShortCode = ShortCode;
    }
}
