package com.example.minp.order2.model;

import java.util.List;

/**
 * ES 分类下的商品：每个内容组带其单元列表。
 */
public class ESRightModel {

    private String Msg;
    private int Status;
    private DataBean Data;

    public int getStatus() {
        return Status;
    }

    public String getMsg() {
        return Msg;
    }

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {

        private List<ContentListBean> ContentList;

        public List<ContentListBean> getContentList() {
            return ContentList;
        }

        public static class ContentListBean {

            private String Name;
            private int ShortCode;
            private List<UnitListBean> UnitList;

            public String getName() {
                return Name;
            }

            public int getShortCode() {
                return ShortCode;
            }

            public List<UnitListBean> getUnitList() {
                return UnitList;
            }

            /**
             * 字段类型与 CommodityConfigureModel 一致，点击时逐项拷贝过去。
             */
            public static class UnitListBean {

                private int ShortCode;
                private String Name;
                private String MaterialNumber;
                private String ESType;
                private String Price;
                private String PriceOpen;
                private int Version;

                public int getShortCode() {
                    return ShortCode;
                }

                public void setShortCode(int ShortCode) {
                    this.ShortCode = ShortCode;
                }

                public String getName() {
                    return Name;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }

                public String getMaterialNumber() {
                    return MaterialNumber;
                }

                public void setMaterialNumber(String MaterialNumber) {
                    this.MaterialNumber = MaterialNumber;
                }

                public String getESType() {
                    return ESType;
                }

                public void setESType(String ESType) {
                    this.ESType = ESType;
                }

                public String getPrice() {
                    return Price;
                }

                public void setPrice(String Price) {
                    this.Price = Price;
                }

                public String getPriceOpen() {
                    return PriceOpen;
                }

                public void setPriceOpen(String PriceOpen) {
                    this.PriceOpen = PriceOpen;
                }

                public int getVersion() {
                    return Version;
                }

                public void setVersion(int Version) {
                    this.Version = Version;
                }
            }
        }
    }
}
