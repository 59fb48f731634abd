/*
 * Holds one page of pre-orders for the boss view. Each entry has identifiers, order types,
 * uploader details, price text, an invalid flag and a list of units. Units reuse OrderModel's unit
 * type and add their own Invalid. Every member is getter-only, so selection, CSS type and switch
 * state live in OrderGroupModel instead.
 */
package com.example.minp.order2.model;

import java.util.List;

/**
 * boss 的订单列表（分页、按待处理/已提交分类）：每个预订单带上传人信息与商品单元。
 */
public class OrderBossModel {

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

        /**
         * The id is an int, while both order numbers are text and must be compared as strings.
         */
        private int PreOrderId;
        private String SAPOrderType;
        private String OrderType;
        private String UpPhoneNumber;
        private String UpName;
        private String Remark;
        private int CustomerId;
        private String PreOrderNum;
        private String CustomOrderNum;
        /**
         * Text, kept as received; nothing here parses it.
         */
        private String Price;
        /**
         * 是否失效:0——未失效，1——已失效
         */
        private int Invalid;
        private List<UnitListBean> UnitList;

        public int getPreOrderId() {
            return PreOrderId;
        }

        public String getSAPOrderType() {
            return SAPOrderType;
        }

        public String getOrderType() {
            return OrderType;
        }

        public String getUpPhoneNumber() {
            return UpPhoneNumber;
        }

        public String getUpName() {
            return UpName;
        }

        public String getRemark() {
            return Remark;
        }

        public int getCustomerId() {
            return CustomerId;
        }

        public String getPreOrderNum() {
            return PreOrderNum;
        }

        public String getCustomOrderNum() {
            return CustomOrderNum;
        }

        public String getPrice() {
            return Price;
        }

        public int getInvalid() {
            return Invalid;
        }

        public List<UnitListBean> getUnitList() {
            return UnitList;
        }

        /**
         * A unit as in OrderModel, plus whether it is still valid.
         */
        public static class UnitListBean extends OrderModel.DataBean.UnitListBean {

            /**
             * Belongs to the unit alone and is separate from the order's Invalid, so the two flags
             * can differ.
             */
            private int Invalid;

            public int getInvalid() {
                return Invalid;
            }
        }
    }
}
