package com.example.minp.order2.adapter;

import android.content.Context;

import com.example.minp.order2.model.ESSearchModel;

import java.util.List;

/**
 * Search results: one row per unit with its name, material number and guidance price.
 */
public class ESSearchAdapter extends ESCommodityChildItemAdapter {

    public ESSearchAdapter(Context context, List<ESSearchModel.DataBean> list) {
        super(context, list);
    }
}
