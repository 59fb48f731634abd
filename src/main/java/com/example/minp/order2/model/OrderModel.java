/*
 * Holds one page of the order-management list, getter-only: each pre-order carries its
 * identifiers, price text, an invalid flag and its units. The unit type is also the base of
 * OrderBossModel's unit, so fields added here appear in boss units too.
 */
package com.example.minp.order2.model;

import java.util.List;

/**
 * 订单管理列表（分页）：每个预订单带其商品单元。
 */
public class OrderModel {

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

        private int PreOrderId;
        private String Remark;
        private int CustomerId;
        private String PreOrderNum;
        /**
         * Only PriceOpen exists here, not Price as in the boss list, so OrderGroupModel's Price
         * has no direct source in this reply.
         */
        private String PriceOpen;
        /**
         * 是否失效:0——未失效，1——已失效
         */
        private int Invalid;
        private List<UnitListBean> UnitList;

        public int getPreOrderId() {
            return PreOrderId;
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

        public String getPriceOpen() {
            return PriceOpen;
        }

        public int getInvalid() {
            return Invalid;
        }

        public List<UnitListBean> getUnitList() {
            return UnitList;
        }

        /**
         * Has no Invalid of its own; OrderBossModel's subclass adds one.
         */
        public static class UnitListBean {

            private String Code;
            private String Name;
            private String ImgUrl;
            /**
             * An int here, while ConfigurationDetailModel keeps part counts as text.
             */
            private int Count;
            private String Remark;

            public String getCode() {
                return Code;
            }

            public String getName() {
                return Name;
            }

            public String getImgUrl() {
                return ImgUrl;
            }

            public int getCount() {
                return Count;
            }

            public String getRemark() {
                return Remark;
            }
        }
    }
}
