/*
 * Carries a reply whose Data is a list of company entries, each with SAPCode, Channel, CompanyName
 * and an int Filled. The list is handed out and replaced as a whole through getData and setData.
 */
package com.example.minp.order2.model;

import java.util.List;

public class BossCompanyInfoModel {

    private String Msg;
    private int Status;
    /**
     * Null until set, as opposed to an empty list, so code walking getData() must handle null
     * before reading entries.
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

        private String SAPCode;
        private String Channel;
        private String CompanyName;
        /**
         * Filled is an int and so reads 0 when never set; no value range is enforced.
         */
        private int Filled;

        public String getSAPCode() {
            return SAPCode;
        }

        public void setSAPCode(String SAPCode) {
            this.SAPCode = SAPCode;
        }

        public String getChannel() {
            return Channel;
        }

        public void setChannel(String Channel) {
            this.Channel = Channel;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public int getFilled() {
            return Filled;
        }

        public void setFilled(int Filled) {
            this.Filled = Filled;
        }
    }
}
