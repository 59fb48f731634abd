/*
 * Carries a reply whose Data is a single company record of ten strings. Three of them, SAPCode,
 * CompanyName and Channel, share names with the list entries in BossCompanyInfoModel. The other
 * seven all begin with C. Each field has a plain getter and setter.
 */
package com.example.minp.order2.model;

public class BossCompanyInfoUnitModel {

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
     * All ten fields are strings, so telephone, fax and account values keep any leading zeros,
     * spaces or dashes exactly as given. Any of them is null until set.
     */
    public static class DataBean {

        /**
         * The getter and setter pairs below follow the field order and do no trimming or
         * validation, so empty strings and nulls pass through as given.
         */
        private String SAPCode;
        private String CompanyName;
        private String Channel;
        private String CAddress;
        private String CTel;
        private String CFax;
        private String CBank;
        private String CContacts;
        private String CTaxID;
        private String CBankAccount;

        public String getSAPCode() {
            return SAPCode;
        }

        public void setSAPCode(String SAPCode) {
            this.SAPCode = SAPCode;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public String getChannel() {
            return Channel;
        }

        public void setChannel(String Channel) {
            this.Channel = Channel;
        }

        public String getCAddress() {
            return CAddress;
        }

        public void setCAddress(String CAddress) {
            this.CAddress = CAddress;
        }

        public String getCTel() {
            return CTel;
        }

        public void setCTel(String CTel) {
            this.CTel = CTel;
        }

        public String getCFax() {
            return CFax;
        }

        public void setCFax(String CFax) {
            this.CFax = CFax;
        }

        public String getCBank() {
            return CBank;
        }

        public void setCBank(String CBank) {
            this.CBank = CBank;
        }

        public String getCContacts() {
            return CContacts;
        }

        public void setCContacts(String CContacts) {
            this.CContacts = CContacts;
        }

        public String getCTaxID() {
            return CTaxID;
        }

        public void setCTaxID(String CTaxID) {
            this.CTaxID = CTaxID;
        }

        public String getCBankAccount() {
            return CBankAccount;
        }

        public void setCBankAccount(String CBankAccount) {
            this.CBankAccount = CBankAccount;
        }
    }
}
