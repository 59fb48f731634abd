/*
 * Displays a read-only configuration breakdown in an ExpandableListView: group_list gives the
 * sections, and child_list at the same index gives the items inside each section. getGroupView and
 * getChildView rebind every field on each call from the model at that position, including whether
 * the invalid marker is shown, so recycled rows carry nothing over from their previous use. No
 * click listeners are set anywhere, and children report as not selectable, so the adapter only
 * presents data.
 */
package com.example.minp.order2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.model.ConfigurationDetailModel;

import java.util.List;

/**
 * Configuration detail: each group shows a name and type, each child one item's code, name and
 * count. Invalid groups and items carry a red marker.
 */
public class ExpandConfigureDetailAdapter extends BaseExpandableListAdapter {

    private List<ConfigurationDetailModel.DataBean> group_list;     //组元素列表
    /**
     * Must have one entry per group, possibly an empty list, or getChildrenCount throws for the
     * extra groups.
     */
    private List<List<ConfigurationDetailModel.DataBean.ItemListBean>> child_list;   //子元素列表
    private Context context;

    public ExpandConfigureDetailAdapter(Context context, List<ConfigurationDetailModel.DataBean> group_list, List<List<ConfigurationDetailModel.DataBean.ItemListBean>> child_list) {
        this.context = context;
        this.group_list = group_list;
        this.child_list = child_list;
    }

    @Override
    public int getGroupCount() {
        return group_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
        // Ids are positions, which shift if sections are added or removed.
        return false;
    }

    // 父组
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            // attachToRoot is false because the ExpandableListView adds the returned row itself;
            // parent still supplies the layout params.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_configure_detail_group, parent, false);
            holder = new GroupViewHolder();
            holder.tv_group_name = convertView.findViewById(R.id.tv_group_name);
            holder.tv_group_type = convertView.findViewById(R.id.tv_group_type);
            holder.tv_group_invalid = convertView.findViewById(R.id.tv_group_invalid);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.tv_group_name.setText(group_list.get(groupPosition).getName());
        // Type is shown as the raw string from the model.
        holder.tv_group_type.setText(group_list.get(groupPosition).getType());
        if (group_list.get(groupPosition).getInvalid() == 1) {       //是否失效:0——未失效，1——已失效
            holder.tv_group_invalid.setVisibility(View.VISIBLE);
        } else {
            // Any Invalid value other than 1, such as 0 or 2, hides the marker, and GONE means the
            // row leaves no space for it.
            holder.tv_group_invalid.setVisibility(View.GONE);
        }
        return convertView;
    }

    //组中包含的控件
    public class GroupViewHolder {
        private TextView tv_group_name;
        private TextView tv_group_type;
        private TextView tv_group_invalid;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_configure_detail_child, parent, false);
            holder = new ChildViewHolder();
            holder.tv_child_code = convertView.findViewById(R.id.tv_child_code);
            holder.tv_child_name = convertView.findViewById(R.id.tv_child_name);
            holder.tv_child_count = convertView.findViewById(R.id.tv_child_count);
            holder.tv_child_invalid = convertView.findViewById(R.id.tv_child_invalid);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        ConfigurationDetailModel.DataBean.ItemListBean item = child_list.get(groupPosition).get(childPosition);
        // Code and name are set as given; a null value leaves the text view empty.
        holder.tv_child_code.setText(item.getCode());
        holder.tv_child_name.setText(item.getName());
        // Count is shown with a prefix, e.g. 3 becomes "x 3".
        holder.tv_child_count.setText("x " + item.getCount());
        if (item.getInvalid() == 1) {       //是否失效:0——未失效，1——已失效
            holder.tv_child_invalid.setVisibility(View.VISIBLE);
        } else {
            // Same rule as the group marker, where only 1 shows it, so a valid item inside an
            // invalid section shows no marker of its own.
            holder.tv_child_invalid.setVisibility(View.GONE);
        }
        return convertView;
    }

    // 子View
    public class ChildViewHolder {
        private TextView tv_child_code;
        private TextView tv_child_name;
        private TextView tv_child_count;
        private TextView tv_child_invalid;
    }

    //子元素不可选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // With no listener on child rows either, tapping an item has no effect; group headers
        // still expand and collapse through the list's default handling.
        return false;
    }
}
