/*
 * Carries a reply made of an int Status, a Msg text and a Data object holding five boolean flags,
 * which are read through is-getters. Every member is a plain field with a getter and setter and no
 * checks.
 */
package com.example.minp.order2.model;

public class AccountBossModel {

    private String Msg;
    private int Status;
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Each flag starts false, so a flag that is never set reads as false. If this class is filled
     * by a default Gson converter like the one in RegisterActivity, keys bind only to these exact
     * capitalised names.
     */
    public static class DataBean {

        private boolean Boss;
        private boolean LS;
        private boolean ES;
        private boolean MS60;
        private boolean GNSS;

        public boolean isBoss() {
            return Boss;
        }

        public void setBoss(boolean Boss) {
            this.Boss = Boss;
        }

        public boolean isLS() {
            return LS;
        }

        public void setLS(boolean LS) {
            this.LS = LS;
        }

        public boolean isES() {
            return ES;
        }

        public void setES(boolean ES) {
            this.ES = ES;
        }

        public boolean isMS60() {
            return MS60;
        }

        public void setMS60(boolean MS60) {
            this.MS60 = MS60;
        }

        public boolean isGNSS() {
            return GNSS;
        }

        public void setGNSS(boolean GNSS) {
            this.GNSS = GNSS;
        }
    }
}
