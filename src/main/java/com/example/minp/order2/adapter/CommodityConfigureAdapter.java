/*
 * Binds a list of configuration models to rows of item_configure for a ListView. The constructor
 * keeps the caller's list and a mode string, and getCount and getView read that list on every
 * call, so edits to it show once the list redraws. getView inflates a row only when no recycled
 * view is offered, caches the looked-up views in a ViewHolder kept as the row's tag, and then
 * fills every field on each bind.
 */
package com.example.minp.order2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.model.CommodityConfigureModel;

import java.util.List;

/**
 * One row per configuration with its name and intro. For Type "DirectPurchaseES" the row also
 * shows the unit's material number, version and guidance price.
 */
public class CommodityConfigureAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself, not a copy; its size and order decide the row count and what each
     * position shows.
     */
    private List<CommodityConfigureModel> mList;
    private LayoutInflater mInflate;
    /**
     * Fixed for the adapter's life with no setter, so the extra block is shown on every row or on
     * none.
     */
    private String Type;

    public CommodityConfigureAdapter(Context context, List<CommodityConfigureModel> list, String Type) {
        this.context = context;
        mList = list;
        this.Type = Type;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.item_configure, null);
            mHolder.tv_configure_name = (TextView) convertView.findViewById(R.id.tv_configure_name);
            mHolder.tv_configure_intro = (TextView) convertView.findViewById(R.id.tv_configure_intro);
            mHolder.ll_configure_es = (LinearLayout) convertView.findViewById(R.id.ll_configure_es);
            mHolder.tv_configure_material = (TextView) convertView.findViewById(R.id.tv_configure_material);
            mHolder.tv_configure_version = (TextView) convertView.findViewById(R.id.tv_configure_version);
            mHolder.tv_configure_price = (TextView) convertView.findViewById(R.id.tv_configure_price);
            // The holder is kept as the view's tag so the findViewById lookups above run only once
            // per inflated row.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        CommodityConfigureModel model = mList.get(position);
        mHolder.tv_configure_name.setText(model.getName());

        // ES units carry no intro, so an empty intro hides the line.
        if (!TextUtils.isEmpty(model.getIntro())) {
            // Both branches set visibility because a recycled row may still be VISIBLE or GONE
            // from the configuration it showed before; a null intro counts as empty and hides the
            // line.
            mHolder.tv_configure_intro.setVisibility(View.VISIBLE);
            mHolder.tv_configure_intro.setText(model.getIntro());
        } else {
            mHolder.tv_configure_intro.setVisibility(View.GONE);
        }

        //ES直购显示物料号、版本和指导价
        if (!TextUtils.isEmpty(Type) && Type.equals("DirectPurchaseES")) {
            // The isEmpty check keeps a null Type away from equals, and the match is exact and
            // case-sensitive, so any other spelling hides the block.
            mHolder.ll_configure_es.setVisibility(View.VISIBLE);
            mHolder.tv_configure_material.setText("物料号：" + model.getMaterialNumber());
            mHolder.tv_configure_version.setText("版本：" + model.getVersion());
            // Values are concatenated with no formatting, e.g. a price of 1200 shows as "指导价：1200
            // 元".
            mHolder.tv_configure_price.setText("指导价：" + model.getPriceOpen() + " 元");
        } else {
            mHolder.ll_configure_es.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        private TextView tv_configure_name;
        private TextView tv_configure_intro;
        private LinearLayout ll_configure_es;
        private TextView tv_configure_material;
        private TextView tv_configure_version;
        private TextView tv_configure_price;
    }
}
