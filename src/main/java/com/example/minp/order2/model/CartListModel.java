/*
 * Carries a reply whose Data is a list of cart entries, each holding its own PackageInfoList of
 * item records. The nesting runs three levels: the reply, a DataBean per entry and a
 * PackageInfoListBean per item. For example, a reply with two entries of three items each gives
 * getData().size() of 2 and getPackageInfoList().size() of 3 on each entry.
 */
package com.example.minp.order2.model;

import java.util.List;

public class CartListModel {

    private String Msg;
    private int Status;
    /**
     * Null until set rather than empty, so a reply without Data hands null to callers.
     */
    private List<DataBean> Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        /**
         * ShopTrolleyId is an int, so an unset id reads 0, which cannot be told apart from a real
         * id of 0.
         */
        private int ShopTrolleyId;
        private String OrderName;
        /**
         * The total is held as a String, not a number, and needs parsing before arithmetic.
         */
        private String TotalPrice;
        private String CommodityType;
        private int Count;
        private String Remark;
        private String Version;
        private int Invalid;
        /**
         * Each entry owns its item list. getPackageInfoList returns the stored reference, so
         * changes made to that list show up in this entry.
         */
        private List<PackageInfoListBean> PackageInfoList;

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

        public List<PackageInfoListBean> getPackageInfoList() {
            return PackageInfoList;
        }

        public void setPackageInfoList(List<PackageInfoListBean> PackageInfoList) {
            this.PackageInfoList = PackageInfoList;
        }

        /**
         * Same four strings as CartChildModel, declared separately; the two classes share no code.
         */
        public static class PackageInfoListBean {

            private String Code;
            private String Name;
            private String ImgUrl;
            private String Type;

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

            public String getType() {
                return Type;
            }

            public void setType(String Type) {
                this.Type = Type;
            }
        }
    }
}
