/*
 * Feeds the ES category names to a ListView and marks one selected row. The selection is held as a
 * position and compared with each row's position in getView. It changes only through
 * setSeclection, and the adapter never picks a row on its own.
 */
package com.example.minp.order2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.model.ESLeftModel;

import java.util.List;

/**
 * The ES category list. The selected row (the first one until setSeclection is called) is drawn
 * with a white background and red text.
 */
public class ESLeftAdapter extends BaseAdapter {

    private Context context;
    private List<ESLeftModel.DataBean.ESListBean> mList;
    private LayoutInflater mInflate;
    private int selectedPosition = 0;   //当前选中项，默认第一项

    public ESLeftAdapter(Context context, List<ESLeftModel.DataBean.ESListBean> list) {
        this.context = context;
        mList = list;
        mInflate = LayoutInflater.from(context);
    }

    /**
     * Only stores the position; the caller redraws with notifyDataSetChanged.
     */
    public void setSeclection(int position) {
        // There is no range check: a value such as -1, or one past the last row, matches no
        // position, so every row is drawn unselected.
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the category bean itself, so a caller can read the tapped category from the
        // clicked position.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.item_es_left, null);
            mHolder.tv_es_left_name = (TextView) convertView.findViewById(R.id.tv_es_left_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The name is rebound on every call because convertView may still hold another category's
        // text.
        mHolder.tv_es_left_name.setText(mList.get(position).getName());

        // Both states are set on every bind because rows are recycled.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            mHolder.tv_es_left_name.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            // Restores the default look in case this recycled view last showed the selected row.
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            mHolder.tv_es_left_name.setTextColor(Color.BLACK);
        }

        return convertView;
    }

    public class ViewHolder {
        private TextView tv_es_left_name;
    }
}
