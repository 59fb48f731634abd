/*
 * Holds a contact-details reply: Status and Msg give the outcome, and Data carries four text
 * fields. Every member is getter-only, so values stay as received.
 */
package com.example.minp.order2.model;

/**
 * 联系方式：电话、短信平台、邮箱、官网。
 */
public class ContactModel {

    private String Msg;
    private int Status;
    /**
     * Null when the reply omits Data, so check it before reading any contact field.
     */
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

        private String ServiceTel;
        private String SMSPlatform;
        private String ServiceMailbox;
        private String OfficialWebsite;

        public String getServiceTel() {
            return ServiceTel;
        }

        public String getSMSPlatform() {
            return SMSPlatform;
        }

        public String getServiceMailbox() {
            return ServiceMailbox;
        }

        public String getOfficialWebsite() {
            return OfficialWebsite;
        }
    }
}
