/*
 * Mutable holder for one order unit on screen, with a setter for each field so it can be filled
 * from either order reply.
 */
package com.example.minp.order2.model;

/**
 * 订单中的一个商品单元（界面用），取自 OrderModel / OrderBossModel 的 UnitList。
 */
public class OrderChildModel {

    private String Code;
    private String Name;
    private String ImgUrl;
    private int Count;
    private String Remark;
    /**
     * OrderModel's units have no Invalid, so a unit copied from them keeps the default 0, which
     * the order models document as not invalid.
     */
    private int Invalid;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public int getInvalid() {
        return Invalid;
    }

    public void setInvalid(int Invalid) {
        this.Invalid = Invalid;
    }
}
