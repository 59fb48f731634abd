/*
 * Presents a level-by-level commodity pick list in an ExpandableListView, with group titles from
 * group_list and each group's commodities in child_list at the same index. It keeps no selection
 * of its own. Each child's box only mirrors the model's check flag, and a row tap reports the
 * choice by posting a message to the handler supplied at construction, which leaves the model
 * update to the code that handles that message. Taps on a group's detail link go to an optional
 * listener set through setmDetailClickListener.
 */
package com.example.minp.order2.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.minp.order2.R;
import com.example.minp.order2.model.CommodityModel;
import com.example.minp.order2.util.CheckUtil;

import java.util.List;

/**
 * Commodity drill-down: each group is one level with its title and a detail link, each child one
 * commodity of that level. Tapping a child sends the caller's handler message 1 with the pick;
 * the caller marks the picked child checked and redraws.
 */
public class ExpandCommodityAdapter extends BaseExpandableListAdapter {

    private List<String> group_list;     //组元素列表
    private List<List<CommodityModel>> child_list;   //子元素列表
    private Context context;
    /**
     * Must be non-null: every child tap calls sendMessage on it, and the message is handled on
     * that handler's thread.
     */
    private Handler handler;

    public ExpandCommodityAdapter(Context context, List<String> group_list, List<List<CommodityModel>> child_list, Handler handler) {
        this.context = context;
        this.group_list = group_list;
        this.child_list = child_list;
        this.handler = handler;
    }

    /**
     * Optional; a detail tap with no listener set does nothing.
     */
    private OnDetailClickLister mDetailClickListener;
    /**
     * Replaces any earlier listener; passing null stops detail callbacks.
     */
    public void setmDetailClickListener(OnDetailClickLister mDetailClickListener) {
        this.mDetailClickListener = mDetailClickListener;
    }
    public interface OnDetailClickLister {
        void OnDetailClickLister(int groupPosition);
    }

    @Override
    public int getGroupCount() {
        return group_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs a child list, possibly empty, for every group index, or this throws.
        return child_list.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child_list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so the list cannot rely on them across data changes.
        return false;
    }

    // 父组
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commodity_group, parent, false);
            holder = new GroupViewHolder();
            holder.tv_group_title = convertView.findViewById(R.id.tv_group_title);
            holder.tv_group_detail = convertView.findViewById(R.id.tv_group_detail);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.tv_group_title.setText(group_list.get(groupPosition));
        // Replaced on every bind so it reports the group this row shows now.
        holder.tv_group_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailClickListener != null) {
                    mDetailClickListener.OnDetailClickLister(groupPosition);
                }
            }
        });
        return convertView;
    }

    //组中包含的控件
    public class GroupViewHolder {
        private TextView tv_group_title;
        private TextView tv_group_detail;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            // Inflated against parent with attachToRoot false, since the list attaches the row
            // itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commodity_child, parent, false);
            holder = new ChildViewHolder();
            holder.img_child_commodity = convertView.findViewById(R.id.img_child_commodity);
            holder.tv_child_name = convertView.findViewById(R.id.tv_child_name);
            holder.tv_child_intro = convertView.findViewById(R.id.tv_child_intro);
            holder.cb_child_check = convertView.findViewById(R.id.cb_child_check);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        CommodityModel commodity = child_list.get(groupPosition).get(childPosition);
        holder.tv_child_name.setText(commodity.getName());
        holder.tv_child_intro.setText(commodity.getIntro());
        // The adapter itself never writes isCheck, so the box follows the model only after the
        // message handler updates it and the list redraws.
        holder.cb_child_check.setChecked(commodity.isCheck());     //选中项
        // Glide replaces the earlier load on the recycled ImageView, so the previous commodity's
        // image is not kept.
        Glide.with(context).load(commodity.getImgUrl()).into(holder.img_child_commodity);

        // The whole row takes the tap. The pick goes to the caller's handler as message 1.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckUtil.checkDoubleClick()) {     //防止重复点击
                    return;
                }
                // The bundle carries the short code as a String (a code of 305 becomes "305") plus
                // both positions, so the receiver can find the picked child in its own lists.
                Bundle bundle = new Bundle();
                bundle.putString("ShortCode", String.valueOf(child_list.get(groupPosition).get(childPosition).getShortCode()));
                bundle.putInt("groupPosition", groupPosition);
                bundle.putInt("childPosition", childPosition);
                // Message.obtain takes a message from the shared pool instead of allocating one;
                // what = 1 is the code the receiving handler switches on.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.setData(bundle);
                // Delivery is queued, so the handler runs after this click returns, not inside it.
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    // 子View
    public class ChildViewHolder {
        private ImageView img_child_commodity;
        private TextView tv_child_name;
        private TextView tv_child_intro;
        private CheckBox cb_child_check;
    }

    //点击由子项自身的监听处理
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
