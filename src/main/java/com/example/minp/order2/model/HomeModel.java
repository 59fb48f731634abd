/*
 * Holds one level of the product hierarchy: Data carries a title, an End flag, two price strings
 * and a list of entries. The same entry type is read either as a deeper choice or as a
 * configuration, depending on End. Every member is getter-only, so a screen that needs to change
 * or mark an entry copies it into its own model first.
 */
package com.example.minp.order2.model;

import java.util.List;

/**
 * 商品层级：首页、逐级选择和配置列表共用。End 为 true 时 List 是该层的配置。
 */
public class HomeModel {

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

        private String Title;
        /**
         * Decides how List is read, so check it before treating entries as configurations.
         */
        private boolean End;
        /**
         * 传输价与指导价，文本形式。
         */
        private String Price;
        private String PriceOpen;
        /**
         * The field is named List, but Java keeps type and field names apart, so List in a type
         * position still means the imported java.util.List.
         */
        private List<ListBean> List;

        public String getTitle() {
            return Title;
        }

        public boolean isEnd() {
            return End;
        }

        public String getPrice() {
            return Price;
        }

        public String getPriceOpen() {
            return PriceOpen;
        }

        public List<ListBean> getList() {
            return List;
        }

        public static class ListBean {

            /**
             * 短码是文本，首页用 "44" 判断 ES。
             */
            private String ShortCode;
            private String Name;
            private String Intro;
            private String ImgUrl;
            private String HtmlUrl;
            /**
             * Code and Version have no counterpart in CommodityModel, so they are lost when an
             * entry is copied there.
             */
            private String Code;
            private int Version;
            /**
             * Raw int flag; ConvertibleBtnContent is stored beside it as text.
             */
            private int Convertible;
            private String ConvertibleBtnContent;

            public String getShortCode() {
                return ShortCode;
            }

            public String getName() {
                return Name;
            }

            public String getIntro() {
                return Intro;
            }

            public String getImgUrl() {
                return ImgUrl;
            }

            public String getHtmlUrl() {
                return HtmlUrl;
            }

            public String getCode() {
                return Code;
            }

            public int getVersion() {
                return Version;
            }

            public int getConvertible() {
                return Convertible;
            }

            public String getConvertibleBtnContent() {
                return ConvertibleBtnContent;
            }
        }
    }
}
