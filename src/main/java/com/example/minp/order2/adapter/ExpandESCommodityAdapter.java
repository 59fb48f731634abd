/*
 * Shows product groups in an expandable list in which each group expands to exactly one child row.
 * That row holds a nested MyListView that lists every unit of the group through
 * ESCommodityChildItemAdapter. group_list and child_list are parallel: entry i of child_list holds
 * the units of group i. Tapping a unit copies its fields into one CommodityConfigureModel and
 * stores it alone in configureModelList. It then opens CommodityConfigureActivity with that list
 * under "ESList" and the type "DirectPurchaseES".
 */
package com.example.minp.order2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.home.CommodityConfigureActivity;
import com.example.minp.order2.model.CommodityConfigureModel;
import com.example.minp.order2.model.ESRightGroupModel;
import com.example.minp.order2.model.ESRightModel.DataBean.ContentListBean.UnitListBean;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.widget.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpandESCommodityAdapter extends BaseExpandableListAdapter {

    private List<ESRightGroupModel> group_list;     //组元素列表
    /**
     * Indexed in step with group_list, so child_list.get(i) must exist for every group i; each
     * inner list is rendered in full inside that group's single child row.
     */
    private List<List<UnitListBean>> child_list;   //子元素列表
    private Context context;
    /**
     * Reused for every tap: it is cleared and refilled with one model before being sent, so it
     * holds exactly one entry when the activity is started.
     */
    private List<CommodityConfigureModel> configureModelList = new ArrayList<>();
    private String TAG = "LeicaOrder"+ "@" + ExpandESCommodityAdapter.class.getSimpleName();

    /**
     * Both lists are kept by reference, so changes the caller makes to them show on the next
     * redraw.
     */
    public ExpandESCommodityAdapter(Context context, List<ESRightGroupModel> group_list, List<List<UnitListBean>> child_list){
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
        // Each group has one child row, and that row lists all of the group's units, so the count
        // does not depend on the size of child_list.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Groups report one child, so childPosition is 0 here and this returns the group's first
        // unit, not the whole list.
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
    public int getChildTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // 父组
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group row is inflated once and its title view is cached in the tag; recycled rows
        // reuse the cached holder and only get new text.
        ExpandESCommodityAdapter.GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_es_commodity_parent, parent, false);
            holder = new ExpandESCommodityAdapter.GroupViewHolder();
            holder.tv_parent_title = convertView.findViewById(R.id.tv_parent_title);
            convertView.setTag(holder);
        } else {
            holder = (ExpandESCommodityAdapter.GroupViewHolder) convertView.getTag();
        }
        holder.tv_parent_title.setText(group_list.get(groupPosition).getName());
        return convertView;
    }

    //组中包含的控件
    public class GroupViewHolder {
        private TextView tv_parent_title;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandESCommodityAdapter.ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_es_product_child, parent, false);
            holder = new ExpandESCommodityAdapter.ChildViewHolder();
            holder.lv_child = convertView.findViewById(R.id.lv_child);
            convertView.setTag(holder);
        } else {
            holder = (ExpandESCommodityAdapter.ChildViewHolder) convertView.getTag();
        }

        // A new inner adapter is built on every bind, so a recycled row shows the units of the
        // group it is bound to now, not the group it showed before.
        ESCommodityChildItemAdapter adapter = new ESCommodityChildItemAdapter(context, child_list.get(groupPosition));
        holder.lv_child.setAdapter(adapter);
        holder.lv_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CheckUtil.checkDoubleClick()){     //防止重复点击
                    return;
                }
                // Clearing first means only the tapped unit is sent, whatever earlier taps added.
                configureModelList.clear();
                CommodityConfigureModel configureModel = new CommodityConfigureModel();
                // position indexes the nested list and is used directly as an index into
                // child_list.get(groupPosition), the same list given to the inner adapter.
                configureModel.setShortCode(child_list.get(groupPosition).get(position).getShortCode());
                configureModel.setPrice(child_list.get(groupPosition).get(position).getPrice());
                configureModel.setPriceOpen(child_list.get(groupPosition).get(position).getPriceOpen());
                configureModel.setMaterialNumber(child_list.get(groupPosition).get(position).getMaterialNumber());
                configureModel.setName(child_list.get(groupPosition).get(position).getName());
                configureModel.setESType(child_list.get(groupPosition).get(position).getESType());
                configureModel.setVersion(child_list.get(groupPosition).get(position).getVersion());

                configureModelList.add(configureModel);


                Intent intent = new Intent(context, CommodityConfigureActivity.class);
                // The cast selects the Serializable overload of putExtra; the field is created as
                // an ArrayList, which implements Serializable.
                intent.putExtra("ESList", (Serializable) configureModelList);
                intent.putExtra("Type","DirectPurchaseES");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    // 子View
    public class ChildViewHolder {
        private MyListView lv_child;
    }

    //用于判断第Position位的组和组中的子项是否可选；这里有时要注意返回值，可能会出现子项无法点击的问题(selectable)
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition){
        // Child rows are not selectable, so unit taps are handled only by the nested list's item
        // listener set in getChildView.
        return false;
    }
}
