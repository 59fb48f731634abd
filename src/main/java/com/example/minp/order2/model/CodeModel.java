/*
 * Holds only Status and Msg, with no Data; RegisterActivity's getCode reads it and toasts Msg for
 * any non-null body.
 */
package com.example.minp.order2.model;

public class CodeModel {

    private String Msg;
    private int Status;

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
}
