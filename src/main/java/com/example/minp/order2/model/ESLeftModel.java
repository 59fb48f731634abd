/*
 * Holds the ES category list reply: Data wraps ESList, whose entries pair an int short code with a
 * display name. Every member is getter-only, so nothing can be changed after parsing.
 */
package com.example.minp.order2.model;

import java.util.List;

/**
 * ES 分类列表。
 */
public class ESLeftModel {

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

        private List<ESListBean> ESList;

        public List<ESListBean> getESList() {
            return ESList;
        }

        public static class ESListBean {

            /**
             * 分类短码，作为 getESCommodity 的 ResCode。
             */
            private int ShortCode;
            private String Name;

            /**
             * An int, unlike HomeModel's text short codes, so it must be converted wherever text
             * is expected.
             */
            public int getShortCode() {
                return ShortCode;
            }

            public String getName() {
                return Name;
            }
        }
    }
}
