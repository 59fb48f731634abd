package com.example.minp.order2.model;

import java.util.List;

/**
 * ES 搜索结果：Data 为单元列表，字段同 ESRightModel 的单元。
 */
public class ESSearchModel {

    private String Msg;
    private int Status;
    private List<DataBean> Data;

    public int getStatus() {
        return Status;
    }

    public String getMsg() {
        return Msg;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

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

        public String getName() {
            return Name;
        }

        public String getMaterialNumber() {
            return MaterialNumber;
        }

        public String getESType() {
            return ESType;
        }

        public String getPrice() {
            return Price;
        }

        public String getPriceOpen() {
            return PriceOpen;
        }

        public int getVersion() {
            return Version;
        }
    }
}
