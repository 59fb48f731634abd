/*
 * Mutable state for one order row. It holds the pre-order's fields, copied in through setters,
 * plus screen-only state: selection, the chosen CSS type and two on/off switches. The order fields
 * mirror OrderBossModel's entry. OrderModel's entry has fewer fields and no Price, so a group
 * built from it keeps those fields null (or 0 for ints) unless set another way. Check starts false
 * and CssType null, so a new group is unselected with no type picked.
 */
package com.example.minp.order2.model;

/**
 * 订单分组（界面用），取自 OrderModel / OrderBossModel 的一个预订单，外加选中状态与 CSS 类型。
 */
public class OrderGroupModel {

    private int PreOrderId;
    private String SAPOrderType;
    private String OrderType;
    private String UpPhoneNumber;
    private String UpName;
    private String Remark;
    private int CustomerId;
    private String PreOrderNum;
    private String CustomOrderNum;
    private String Price;
    /**
     * 是否失效:0——未失效，1——已失效
     */
    private int Invalid;
    //是否被选中
    private boolean Check;
    //boss 选择的 CSS 类型
    private String CssType;
    //该订单 CSS 开关与邮件开关的状态（1 开，0 关），默认 CSS 关、邮件开
    private int CssSwitch = 0;
    /**
     * The switches are ints, not booleans, and the setters accept any value, so only 1 and 0 keep
     * the documented meaning.
     */
    private int EmileSwitch = 1;

    public int getPreOrderId() {
        return PreOrderId;
    }

    public void setPreOrderId(int PreOrderId) {
        this.PreOrderId = PreOrderId;
    }

    public String getSAPOrderType() {
        return SAPOrderType;
    }

    public void setSAPOrderType(String SAPOrderType) {
        this.SAPOrderType = SAPOrderType;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String OrderType) {
        this.OrderType = OrderType;
    }

    public String getUpPhoneNumber() {
        return UpPhoneNumber;
    }

    public void setUpPhoneNumber(String UpPhoneNumber) {
        this.UpPhoneNumber = UpPhoneNumber;
    }

    public String getUpName() {
        return UpName;
    }

    public void setUpName(String UpName) {
        this.UpName = UpName;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public int getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(int CustomerId) {
        this.CustomerId = CustomerId;
    }

    public String getPreOrderNum() {
        return PreOrderNum;
    }

    public void setPreOrderNum(String PreOrderNum) {
        this.PreOrderNum = PreOrderNum;
    }

    public String getCustomOrderNum() {
        return CustomOrderNum;
    }

    public void setCustomOrderNum(String CustomOrderNum) {
        this.CustomOrderNum = CustomOrderNum;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public int getInvalid() {
        return Invalid;
    }

    public void setInvalid(int Invalid) {
        this.Invalid = Invalid;
    }

    public boolean isCheck() {
        return Check;
    }

    /**
     * Selection is per object; nothing here clears the flag on other groups.
     */
    public void setCheck(boolean Check) {
        this.Check = Check;
    }

    public String getCssType() {
        return CssType;
    }

    public void setCssType(String CssType) {
        this.CssType = CssType;
    }

    public int getCssSwitch() {
        return CssSwitch;
    }

    /**
     * Only stores the value; switching CSS on does not set CssType, so the caller must keep the
     * two in step.
     */
    public void setCssSwitch(int CssSwitch) {
        this.CssSwitch = CssSwitch;
    }

    public int getEmileSwitch() {
        return EmileSwitch;
    }

    public void setEmileSwitch(int EmileSwitch) {
        this.EmileSwitch = EmileSwitch;
    }
}
