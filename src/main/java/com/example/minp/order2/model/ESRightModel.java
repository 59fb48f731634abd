/*
 * Holds the reply listing one ES category's products: Data holds content groups, each with a name,
 * an int short code and its units. The unit type only inherits CommodityConfigureModel's fields,
 * and ESSearchModel's result type extends it, so any field added to that base changes both
 * category and search units.
 */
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
             * 字段与 CommodityConfigureModel 相同，点击时逐项拷贝过去。
             */
            public static class UnitListBean extends CommodityConfigureModel {
            }
        }
    }
}
