/*
 * Drives an ExpandableListView of cart entries from two parallel lists: group_list holds one model
 * per cart entry, and child_list at the same index holds that entry's packages. The adapter writes
 * to the group models directly only to flip a group's check flag when its box is tapped. Counts,
 * deletion and list changes are left to the callbacks registered through the three setters. Each
 * group row is rebound and its click listeners replaced on every getGroupView call, and taps on an
 * order name or a package both lead to openDetail, which starts the detail screen with that
 * entry's cart id.
 */
package com.example.minp.order2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.minp.order2.R;
import com.example.minp.order2.home.ConfigurationDetailActivity;
import com.example.minp.order2.model.CartChildModel;
import com.example.minp.order2.model.CartGroupModel;
import com.example.minp.order2.util.CheckUtil;

import java.util.List;

/**
 * The cart: each group is one cart item with its check box, order name, price, count with +/-,
 * delete and an invalid marker; its children are the item's packages. Tapping the order name or a
 * package opens ConfigurationDetailActivity for that cart item.
 *
 * Check, count and delete act on the whole cart item, so their callbacks get childPosition -1.
 */
public class ExpandCartAdapter extends BaseExpandableListAdapter {

    private List<CartGroupModel> group_list;     //组元素列表
    private List<List<CartChildModel>> child_list;   //子元素列表
    private Context context;

    /**
     * Each of the three callbacks may stay null; every click path checks before calling, so an
     * unset one makes that tap do nothing beyond the local model change.
     */
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    private OnDeleteClickLister mDeleteClickListener;

    public ExpandCartAdapter(Context context, List<CartGroupModel> group_list, List<List<CartChildModel>> child_list) {
        this.context = context;
        this.group_list = group_list;
        this.child_list = child_list;
    }

    //接口回调
    public interface CheckInterface {
        /**
         * 选择当前组
         */
        void checkGroup(int groupPosition, boolean isChecked);

        /**
         * 选择当前组下的子项
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * The count view and the row's check state are passed along, so the receiver can write a new
     * count straight into the shown text and knows whether the entry is checked.
     */
    public interface ModifyCountInterface {
        /**
         * 增加数量，showCountView 为显示数量的 TextView
         */
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * 减少数量
         */
        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);
    }

    /**
     * In this adapter the delete button always passes -1 as childPosition, meaning the whole cart
     * entry.
     */
    public interface OnDeleteClickLister {
        void OnDeleteClickLister(int groupPosition, int childPosition);
    }

    //对外暴露接口
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    public void setmDeleteClickListener(OnDeleteClickLister mDeleteClickListener) {
        this.mDeleteClickListener = mDeleteClickListener;
    }

    @Override
    public int getGroupCount() {
        return group_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes child_list has an entry for every group index; a shorter child_list throws
        // IndexOutOfBoundsException here.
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
        // Ids are plain positions, which shift when entries are deleted, so they cannot be stable.
        return false;
    }

    // 父组
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // final so the count and check listeners below can reach this row's views.
        final GroupViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list adds the row itself; parent is still passed
            // so the layout's root params are applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_group, parent, false);
            holder = new GroupViewHolder();
            holder.cb_cart_check = convertView.findViewById(R.id.cb_cart_check);
            holder.tv_order_name = convertView.findViewById(R.id.tv_order_name);
            holder.tv_cart_invalid = convertView.findViewById(R.id.tv_cart_invalid);
            holder.tv_cart_price = convertView.findViewById(R.id.tv_cart_price);
            holder.tv_decrease = convertView.findViewById(R.id.tv_decrease);
            holder.tv_count = convertView.findViewById(R.id.tv_count);
            holder.tv_increase = convertView.findViewById(R.id.tv_increase);
            holder.tv_delete = convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final CartGroupModel group = group_list.get(groupPosition);
        holder.tv_order_name.setText(group.getOrderName());
        // Price and count are concatenated as-is, e.g. a total of 99.5 shows "￥99.5" and a count
        // of 2 shows "2".
        holder.tv_cart_price.setText("￥" + group.getTotalPrice());
        holder.tv_count.setText(group.getCount() + "");

        // An invalid item shows the marker and cannot be checked; INVISIBLE keeps the box's space.
        if (group.getInvalid() == 1) {       //是否失效:0——未失效，1——已失效
            holder.tv_cart_invalid.setVisibility(View.VISIBLE);
            holder.cb_cart_check.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_cart_invalid.setVisibility(View.GONE);
            holder.cb_cart_check.setVisibility(View.VISIBLE);
        }
        // setChecked does not fire the OnClickListener, so restoring the box calls nothing.
        holder.cb_cart_check.setChecked(group.isCheck());

        // The listeners are replaced on every bind so they report the group this row shows now.
        holder.cb_cart_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the box has already toggled, so isChecked() is the new
                // state; it is stored in the model before the callback so a redraw keeps it.
                boolean isChecked = ((CheckBox) v).isChecked();
                group.setCheck(isChecked);
                if (checkInterface != null) {
                    checkInterface.checkGroup(groupPosition, isChecked);
                }
            }
        });

        holder.tv_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    // Passes -1 as childPosition and this row's own count view, which, through the
                    // captured holder, is the one currently on screen.
                    modifyCountInterface.doIncrease(groupPosition, -1, holder.tv_count, holder.cb_cart_check.isChecked());
                }
            }
        });

        holder.tv_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    modifyCountInterface.doDecrease(groupPosition, -1, holder.tv_count, holder.cb_cart_check.isChecked());
                }
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that CheckUtil.checkDoubleClick flags returns before the delete listener
                // is reached.
                if (CheckUtil.checkDoubleClick()) {     //防止重复点击
                    return;
                }
                if (mDeleteClickListener != null) {
                    mDeleteClickListener.OnDeleteClickLister(groupPosition, -1);
                }
            }
        });

        holder.tv_order_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as tapping one of the entry's packages.
                openDetail(groupPosition);
            }
        });

        return convertView;
    }

    //组中包含的控件
    public class GroupViewHolder {
        private CheckBox cb_cart_check;
        private TextView tv_order_name;
        private TextView tv_cart_invalid;     //已失效
        private TextView tv_cart_price;
        private TextView tv_decrease;
        private TextView tv_count;
        private TextView tv_increase;
        private TextView tv_delete;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_package, parent, false);
            holder = new ChildViewHolder();
            holder.img_package = convertView.findViewById(R.id.img_package);
            holder.tv_package_name = convertView.findViewById(R.id.tv_package_name);
            holder.tv_package_code = convertView.findViewById(R.id.tv_package_code);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        CartChildModel child = child_list.get(groupPosition).get(childPosition);
        holder.tv_package_name.setText(child.getName());
        holder.tv_package_code.setText(child.getCode());
        // Glide replaces any earlier load on this ImageView, so a recycled row does not keep the
        // previous package's image.
        Glide.with(context).load(child.getImgUrl()).into(holder.img_package);

        // The whole package row opens its parent entry's detail, because the detail is looked up
        // by cart entry, not by package.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(groupPosition);
            }
        });
        return convertView;
    }

    // 子View
    public class ChildViewHolder {
        private ImageView img_package;
        private TextView tv_package_name;
        private TextView tv_package_code;
    }

    //点击由子项自身的监听处理
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // With children not selectable, the list's own child-click handling stays off and only the
        // listener set in getChildView reacts.
        return false;
    }

    // 查看购物车商品的配置详情
    private void openDetail(int groupPosition) {
        // A tap flagged as a repeat returns without starting anything.
        if (CheckUtil.checkDoubleClick()) {     //防止重复点击
            return;
        }
        Intent intent = new Intent(context, ConfigurationDetailActivity.class);
        // The cart id is put as a String extra, e.g. id 42 becomes "42", so the detail screen has
        // to read it as a string.
        intent.putExtra("ShopTrolleyId", group_list.get(groupPosition).getShopTrolleyId() + "");
        context.startActivity(intent);
    }
}
