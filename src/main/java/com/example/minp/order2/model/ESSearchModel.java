package com.example.minp.order2.model;

import java.util.List;

/**
 * ES 搜索结果：Data 为单元列表，字段同 ESRightModel 的单元。
 */
public class ESSearchModel {

    private String Msg;
    private int Status;
    private List<DataBean> Data;

    public int getStatus() {
        return Status;
    }

    public String getMsg() {
        return Msg;
    }

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * A search result is a unit with the same fields as an ES category's unit.
     */
    public static class DataBean extends ESRightModel.DataBean.ContentListBean.UnitListBean {
    }
}
