/*
 * Lists products one row per entry, showing the name, the intro and an image that Glide loads from
 * the entry's image URL. The list is held by reference, so the caller's changes show after a
 * redraw.
 */
package com.example.minp.order2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.minp.order2.R;
import com.example.minp.order2.model.HomeModel;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

    private LayoutInflater mInflate;
    private List<HomeModel.DataBean.ListBean> mList;
    private Context context;

    public HomeAdapter(Context context, List<HomeModel.DataBean.ListBean> list){
        this.context = context;
        mList = list;
        // Created once here and reused for every row instead of being looked up on each getView
        // call.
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
        // Plain positions serve as ids, so an id does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated once and its three views are cached in the tag; recycled rows only
        // get new text and a new image request.
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            // Inflated with a null root, so the layout params declared on the item layout's root
            // are not applied against the list.
            convertView = mInflate.inflate(R.layout.item_commodity,null);
            holder.tv_commodity_name = convertView.findViewById(R.id.tv_commodity_name);
            holder.tv_commodity_intro = convertView.findViewById(R.id.tv_commodity_intro);
            holder.img_commodity = convertView.findViewById(R.id.img_commodity);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_commodity_name.setText(mList.get(position).getName());
        holder.tv_commodity_intro.setText(mList.get(position).getIntro());

        // Runs on every bind; when a row is recycled, Glide's new request for the same ImageView
        // replaces the earlier one, so the old image is not loaded into the reused row.
        Glide.with(context).load(mList.get(position).getImgUrl()).into(holder.img_commodity);

        return convertView;
    }


    public class ViewHolder{
        private TextView tv_commodity_name;
        private TextView tv_commodity_intro;
        private ImageView img_commodity;
    }
}
