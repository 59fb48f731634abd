/*
 * Binds each OrderChildModel in the supplied list to a row inflated from item_cart_child_item,
 * showing its name, code, an "x "-prefixed count, an optional remark line and a commodity image.
 * getView inflates a row and caches its views in a ViewHolder tag only when no recycled view is
 * passed, then rebinds every field on each call. loadImg hands the image URL to Glide with
 * placeholder and error drawables. The list is kept by reference, so later changes to it show once
 * the owner notifies the adapter.
 */
package com.example.minp.order2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.minp.order2.R;
import com.example.minp.order2.model.OrderChildModel;

import java.util.List;

public class OrderChildItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * Count, item lookup and binding all index this one list, so a position must stay below its
     * size.
     */
    private List<OrderChildModel> mList;
    private LayoutInflater mInflate;
    private int mInvalid;

    public OrderChildItemAdapter(Context context, List<OrderChildModel> list) {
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
        // The row id is the position itself, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // With no view to recycle, the row is inflated once and its views are kept in the tag, so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.item_cart_child_item, null);
            mHolder.tv_child_title = (TextView) convertView.findViewById(R.id.tv_child_title);
            mHolder.tv_child_code = (TextView) convertView.findViewById(R.id.tv_child_code);
            mHolder.tv_child_count = (TextView) convertView.findViewById(R.id.tv_child_count);
            mHolder.tv_child_remark = (TextView) convertView.findViewById(R.id.tv_child_remark);
            mHolder.img_commodity = (ImageView) convertView.findViewById(R.id.img_commodity);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The remark line is shown only for a non-empty, non-null remark, prefixed with the
        // order_boss_remark string; hiding it otherwise clears a remark left on a recycled row by
        // an earlier item.
        if (!TextUtils.isEmpty(mList.get(position).getRemark())) {
            mHolder.tv_child_remark.setVisibility(View.VISIBLE);
            mHolder.tv_child_remark.setText(context.getResources().getString(R.string.order_boss_remark)
                    + mList.get(position).getRemark());
        } else {
            mHolder.tv_child_remark.setVisibility(View.GONE);
        }

        mHolder.tv_child_title.setText(mList.get(position).getName());
        mHolder.tv_child_code.setText(mList.get(position).getCode());
        // A count of 3 shows as "x 3".
        mHolder.tv_child_count.setText("x " + mList.get(position).getCount());

        loadImg(mHolder.img_commodity, mList.get(position).getImgUrl());

        return convertView;
    }

    /*
     * 组件名称：图片组件
     *
     */
    private void loadImg(ImageView imgView, String url) {
        // The photo drawable shows while loading and sf if the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.photo)
                .error(R.drawable.sf);

        // Glide loads asynchronously, and into() replaces any earlier request on the same recycled
        // ImageView, so a reused row does not end up showing the previous item's image.
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imgView);

    }

    /**
     * Views looked up once per inflated row and stored in that row's tag.
     */
    public class ViewHolder {
        private TextView tv_child_title;
        private TextView tv_child_code;
        private TextView tv_child_count;
        private TextView tv_child_remark;
        private ImageView img_commodity;
    }

}
