package com.example.minp.order2.model;

/**
 * 通用返回结果：只有 Status 和 Msg，不读 Data。
 */
public class ResultModel {

    private String Msg;
    private int Status;

    public int getStatus() {
        return Status;
    }

    public String getMsg() {
        return Msg;
    }
}
