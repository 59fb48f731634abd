/*
 * Holds a login or registration reply: Status and Msg give the outcome, and Data holds only the
 * terminal code; Data is null when the reply omits it.
 */
package com.example.minp.order2.model;

/**
 * 登录、注册返回：Data 里带 TerminalCode。
 */
public class LoginModel {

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

        private String TerminalCode;

        public String getTerminalCode() {
            return TerminalCode;
        }
    }
}
