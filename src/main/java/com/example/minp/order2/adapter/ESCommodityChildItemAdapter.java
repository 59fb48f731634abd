/*
 * Renders a list of unit beans as rows of item_es_unit, each showing the unit's name, material
 * number and guidance price. The list is held by reference and read on every getCount and getView
 * call. getView inflates a row only when no recycled view is offered, and otherwise reuses the
 * ViewHolder cached in the tag.
 */
package com.example.minp.order2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.model.ESRightModel.DataBean.ContentListBean.UnitListBean;

import java.util.List;

/**
 * The nested list of one ES group: one row per unit with its name, material number and guidance
 * price. Taps are handled by ExpandESCommodityAdapter. ESSearchAdapter shows search results with it.
 */
public class ESCommodityChildItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * The bounded wildcard lets a list of any UnitListBean subtype be passed, as ESSearchAdapter
     * does with its search result beans.
     */
    private List<? extends UnitListBean> mList;
    private LayoutInflater mInflate;

    public ESCommodityChildItemAdapter(Context context, List<? extends UnitListBean> list) {
        this.context = context;
        mList = list;
        mInflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.item_es_unit, null);
            mHolder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
            mHolder.tv_unit_material = (TextView) convertView.findViewById(R.id.tv_unit_material);
            mHolder.tv_unit_price = (TextView) convertView.findViewById(R.id.tv_unit_price);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.tv_unit_name.setText(mList.get(position).getName());
        mHolder.tv_unit_material.setText("物料号：" + mList.get(position).getMaterialNumber());
        // The price is appended without formatting, e.g. 88 shows as "指导价：￥88".
        mHolder.tv_unit_price.setText("指导价：￥" + mList.get(position).getPriceOpen());

        return convertView;
    }

    public class ViewHolder {
        private TextView tv_unit_name;
        private TextView tv_unit_material;
        private TextView tv_unit_price;
    }
}
