/*
 * Holds a parsed configuration-detail reply. Status and Msg give the outcome, and Data lists
 * groups, each carrying its own part list. The reply level has only getters, so its values come
 * only from deserialization. Groups and parts have setters for their scalar fields but not for the
 * part list, so entries can be edited after parsing while the list itself cannot be replaced.
 */
package com.example.minp.order2.model;

import java.util.List;

/**
 * 配置详情：按配置编号、预订单或购物车项返回，Data 为分组列表，每组带其零件。
 */
public class ConfigurationDetailModel {

    private String Msg;
    private int Status;
    /**
     * Left null if the reply has no Data, so check it before walking the groups.
     */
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

        private String Name;
        /**
         * Free text; no set of allowed values is enforced here.
         */
        private String Type;
        /**
         * 是否失效:0——未失效，1——已失效
         */
        private int Invalid;
        private List<ItemListBean> ItemList;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public int getInvalid() {
            return Invalid;
        }

        public void setInvalid(int Invalid) {
            this.Invalid = Invalid;
        }

        public List<ItemListBean> getItemList() {
            return ItemList;
        }

        public static class ItemListBean {

            private String Name;
            private String Code;
            /**
             * 数量按文本保存，导出时原样写入。
             */
            private String Count;
            /**
             * Each part has its own Invalid, separate from its group's flag, so the two can
             * differ.
             */
            private int Invalid;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getCode() {
                return Code;
            }

            public void setCode(String Code) {
                this.Code = Code;
            }

            public String getCount() {
                return Count;
            }

            public void setCount(String Count) {
                this.Count = Count;
            }

            public int getInvalid() {
                return Invalid;
            }

            public void setInvalid(int Invalid) {
                this.Invalid = Invalid;
            }
        }
    }
}
