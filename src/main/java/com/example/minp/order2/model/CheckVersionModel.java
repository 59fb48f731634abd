/*
 * Carries a reply of Status and Msg around one Data object with seven fields: OS, BuildNum,
 * VersionCode, DownLoadUrl, its own Msg, UpdateDate and Latest. The getters and setters are plain
 * field access.
 */
package com.example.minp.order2.model;

public class CheckVersionModel {

    private String Msg;
    private int Status;
    private DataBean Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String OS;
        /**
         * BuildNum is an int and compares numerically, while VersionCode is text and compares by
         * character, so 1.10 sorts before 1.9 as a string.
         */
        private int BuildNum;
        private String VersionCode;
        private String DownLoadUrl;
        /**
         * This is a second Msg inside Data, separate from the outer Msg, so getMsg() on the reply
         * and getData().getMsg() can return different texts.
         */
        private String Msg;
        private String UpdateDate;
        /**
         * Latest is an int that reads 0 when not set; the class gives no meaning to its values.
         */
        private int Latest;

        public String getOS() {
            return OS;
        }

        public void setOS(String OS) {
            this.OS = OS;
        }

        public String getVersionCode() {
            return VersionCode;
        }

        public void setVersionCode(String VersionCode) {
            this.VersionCode = VersionCode;
        }

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String Msg) {
            this.Msg = Msg;
        }

        public int getBuildNum() {
            return BuildNum;
        }

        public void setBuildNum(int BuildNum) {
            this.BuildNum = BuildNum;
        }

        public String getDownLoadUrl() {
            return DownLoadUrl;
        }

        public void setDownLoadUrl(String DownLoadUrl) {
            this.DownLoadUrl = DownLoadUrl;
        }

        public int getLatest() {
            return Latest;
        }

        public void setLatest(int Latest) {
            this.Latest = Latest;
        }

        public String getUpdateDate() {
            return UpdateDate;
        }

        public void setUpdateDate(String UpdateDate) {
            this.UpdateDate = UpdateDate;
        }
    }
}
