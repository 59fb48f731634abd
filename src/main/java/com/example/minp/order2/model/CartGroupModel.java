/*
 * Holds one cart entry with the same eight fields as CartListModel.DataBean, leaving out its
 * PackageInfoList, plus a check flag. Neither type refers to the other, and nothing here converts
 * between them.
 */
package com.example.minp.order2.model;

public class CartGroupModel {

    private int ShopTrolleyId;
    private String OrderName;
    /**
     * TotalPrice is kept as text, so any sum or comparison needs parsing first. Count and Invalid
     * are ints that read 0 when never set.
     */
    private String TotalPrice;
    private String CommodityType;
    private int Count;
    private String Remark;
    private String Version;
    private int Invalid;
    //是否被选中
    private boolean check;

    /**
     * check is local selection state with no matching field in CartListModel.DataBean. It starts
     * false, and only setCheck changes it.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getShopTrolleyId() {
        return ShopTrolleyId;
    }

    public void setShopTrolleyId(int shopTrolleyId) {
        ShopTrolleyId = shopTrolleyId;
    }

    public String getOrderName() {
        return OrderName;
    }

    public void setOrderName(String orderName) {
        OrderName = orderName;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String TotalPrice) {
        this.TotalPrice = TotalPrice;
    }

    public String getCommodityType() {
        return CommodityType;
    }

    public void setCommodityType(String CommodityType) {
        this.CommodityType = CommodityType;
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

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public int getInvalid() {
        return Invalid;
    }

    public void setInvalid(int Invalid) {
        this.Invalid = Invalid;
    }
}
