/*
 * Displays orders as an expandable list. Each OrderGroupModel becomes a header with a checkbox and
 * status icons, plus a single child row wrapped in a SlideView that holds the order's items in a
 * nested list along with price, contact details, remark and two switches. Which widgets appear
 * depends on isBoss and typeCode together. Checkbox and switch changes are written back into the
 * OrderGroupModel objects in group_list, so checkGroup reports the switch values the user last
 * set. Delete, user-info, phone and CSS taps go out through listener interfaces set by the caller,
 * and refresh() replaces the list contents in place.
 */
package com.example.minp.order2.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.home.ConfigurationDetailActivity;
import com.example.minp.order2.model.OrderChildModel;
import com.example.minp.order2.model.OrderGroupModel;
import com.example.minp.order2.widget.MyListView;
import com.example.minp.order2.widget.SlideView;

import java.util.List;

public class ExpandOrderAdapter extends BaseExpandableListAdapter {

    private List<OrderGroupModel> group_list;
    private List<List<OrderChildModel>> child_list;
    private Context context;
    /**
     * Fixed at construction; together with typeCode it picks which header and child widgets are
     * shown.
     */
    private boolean isBoss;
    /**
     * Compared with 1 and 2 in the headers; in child rows a boss with any value other than 1 gets
     * the document-type layout.
     */
    private int typeCode;       //订单类型

    private CheckInterface checkInterface;

    private String TAG = "LeicaOrder"+ "@" + ExpandOrderAdapter.class.getSimpleName();

    public ExpandOrderAdapter(Context context, List<OrderGroupModel> group_list, List<List<OrderChildModel>> child_list, boolean isBoss, int typeCode){
        this.context = context;
        this.group_list = group_list;
        this.child_list = child_list;
        this.isBoss = isBoss;
        this.typeCode = typeCode;
    }


    //接口回调
    public interface CheckInterface {
        /**
         * 选择当前组
         */
        void checkGroup(int groupPosition, boolean isChecked, int switch_boss_css_statue, int switch_boss_emile_statue);

        /**
         * 选择当前组下的子项
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * Called without a null check when tv_delete is tapped, so it must be set before rows can be
     * tapped.
     */
    private OnDeleteClickLister mDeleteClickListener;
    public void setmDeleteClickListener(OnDeleteClickLister mDeleteClickListener) {
        this.mDeleteClickListener = mDeleteClickListener;
    }
    public interface OnDeleteClickLister{
        void OnDeleteClickLister(int groupPosition, int childPosition);
    }

    /**
     * Called without a null check when tv_order_user_info is tapped.
     */
    private OnUserInfoClickLister mUserInfoClickListener;
    public void setmUserInfoClickListener(OnUserInfoClickLister mUserInfoClickListener) {
        this.mUserInfoClickListener = mUserInfoClickListener;
    }
    public interface OnUserInfoClickLister{
        void OnUserInfoClickLister(int groupPosition, int childPosition);
    }

    /**
     * Called without a null check when img_call is tapped.
     */
    private OnPhoneClickLister mPhoneClickListener;
    public void setmPhoneClickListener(OnPhoneClickLister mPhoneClickListener) {
        this.mPhoneClickListener = mPhoneClickListener;
    }
    public interface OnPhoneClickLister{
        void OnPhoneClickLister(int groupPosition, int childPosition);
    }

    /**
     * Called without a null check when tv_css_type is tapped; it also receives that TextView.
     */
    private OnCSSClickLister mCSSClickListener;
    public void setmCSSClickListener(OnCSSClickLister mCSSClickListener) {
        this.mCSSClickListener = mCSSClickListener;
    }
    public interface OnCSSClickLister{
        void OnCSSClickLister(int groupPosition, int childPosition, View view);
    }


    @Override
    public int getGroupCount() {
        return group_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child row per group; that row shows all of the order's items in its nested list.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only childPosition 0 is reported, so this returns the order's first child model.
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
        // Header views are looked up once and cached in the tag; every visibility is set again on
        // each bind, so recycled headers do not keep another order's state.
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopcart_group, parent, false);
            holder = new GroupViewHolder();
            holder.tv_source_name = convertView.findViewById(R.id.tv_source_name);
            holder.cb_choose = convertView.findViewById(R.id.cb_choose);
            holder.img_in_use = convertView.findViewById(R.id.img_in_use);
            holder.img_invalid = convertView.findViewById(R.id.img_invalid);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Boss with type 1: the checkbox is offered. Example: an order with getInvalid() == 1
        // shows both icons, and the checkbox becomes INVISIBLE, keeping its space but not
        // clickable.
        if (isBoss && typeCode == 1){
            holder.cb_choose.setVisibility(View.VISIBLE);

            if (group_list.get(groupPosition).getInvalid() == 1){       //是否失效:0——未失效，1——已失效
                //提示已使用
                holder.img_in_use.setVisibility(View.VISIBLE);
                holder.img_invalid.setVisibility(View.VISIBLE);

                holder.cb_choose.setVisibility(View.INVISIBLE);
            }else {
                holder.img_in_use.setVisibility(View.GONE);
                holder.img_invalid.setVisibility(View.GONE);
                holder.cb_choose.setVisibility(View.VISIBLE);
            }
        }else {
            // In every other case the checkbox and in-use icon are GONE. The invalid icon is
            // hidden for a boss with type 2, otherwise it follows getInvalid() == 1; for example,
            // a non-boss user sees it on an invalid order.
            if (isBoss && typeCode == 2){
                holder.img_invalid.setVisibility(View.GONE);
            }else {
                if (group_list.get(groupPosition).getInvalid() == 1){       //是否失效:0——未失效，1——已失效
                    holder.img_invalid.setVisibility(View.VISIBLE);
                }else {
                    holder.img_invalid.setVisibility(View.GONE);
                }
            }

            holder.img_in_use.setVisibility(View.GONE);
            holder.cb_choose.setVisibility(View.GONE);
        }

        // The order_code string resource is used as a prefix, followed by the pre-order number.
        holder.tv_source_name.setText(context.getResources().getString(R.string.order_code) + group_list.get(groupPosition).getPreOrderNum());

        // checkInterface is used without a null check, so setCheckInterface must be called first.
        // The model follows the box, and the callback gets this order's own switch states.
        holder.cb_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group_list.get(groupPosition).setCheck(((CheckBox) v).isChecked());
                checkInterface.checkGroup(groupPosition, ((CheckBox) v).isChecked(),
                        group_list.get(groupPosition).getCssSwitch(), group_list.get(groupPosition).getEmileSwitch());
            }
        });

        // Set after the listener is attached. That is safe because the listener is an
        // OnClickListener, and setChecked does not fire it, so restoring a recycled header never
        // calls checkGroup.
        if (group_list.get(groupPosition).isCheck()){
            holder.cb_choose.setChecked(true);
        }else {
            holder.cb_choose.setChecked(false);
        }

        return convertView;
    }

    //组中包含的控件
    public class GroupViewHolder {
        private TextView tv_source_name;
        private CheckBox cb_choose;
        private ImageView img_in_use;       //已使用
        private ImageView img_invalid;       //已失效
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Final because the tv_css_type click listener reads holder.tv_css_type.
        final ChildViewHolder holder;
        View view = null;
        if (convertView == null) {
            // The inflated content is not attached to parent but wrapped in a SlideView. The
            // wrapper is the returned and recycled row, so the holder is stored on it and lookups
            // go through it.
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_child, parent, false);
            view = new SlideView(context,context.getResources(),contentView);
            holder = new ChildViewHolder();
            holder.lv_order_commodity = view.findViewById(R.id.lv_order_commodity);
            holder.tv_order_price = view.findViewById(R.id.tv_order_price);
            holder.tv_order_user_info = view.findViewById(R.id.tv_order_user_info);
            holder.tv_delete = view.findViewById(R.id.tv_delete);

            holder.rl_boss = view.findViewById(R.id.rl_boss);
            holder.rl_order_no = view.findViewById(R.id.rl_order_no);
            holder.rl_order_emile = view.findViewById(R.id.rl_order_emile);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_mobile = view.findViewById(R.id.tv_mobile);
            holder.img_call = view.findViewById(R.id.img_call);
            holder.tv_remark = view.findViewById(R.id.tv_remark);
            holder.tv_css_type = view.findViewById(R.id.tv_css_type);
            holder.tv_order_type = view.findViewById(R.id.tv_order_type);
            holder.tv_remark_normal = view.findViewById(R.id.tv_remark_normal);
            holder.switch_boss_css = view.findViewById(R.id.switch_boss_css);
            holder.switch_boss_emile = view.findViewById(R.id.switch_boss_emile);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChildViewHolder) view.getTag();
        }

        // Boss rows show rl_boss and a labelled transfer price; the plain remark line is hidden
        // because bosses see the remark in tv_remark below.
        if (isBoss){
            holder.tv_remark_normal.setVisibility(View.GONE);
            holder.rl_boss.setVisibility(View.VISIBLE);

            holder.tv_order_price.setText("传输价：  ￥" + group_list.get(groupPosition).getPrice());

            // Type 1 shows the order-number and email rows; any other type hides them and shows
            // the SAP order type after the order_boss_css prefix.
            if (typeCode == 1){
                holder.tv_order_type.setVisibility(View.GONE);      //单据类型
                holder.rl_order_no.setVisibility(View.VISIBLE);
                holder.rl_order_emile.setVisibility(View.VISIBLE);
            }else {
                holder.tv_order_type.setVisibility(View.VISIBLE);      //单据类型
                holder.rl_order_no.setVisibility(View.GONE);
                holder.rl_order_emile.setVisibility(View.GONE);

                holder.tv_order_type.setText(context.getResources().getString(R.string.order_boss_css) + group_list.get(groupPosition).getSAPOrderType() );      //单据类型
            }
        }else {
            holder.tv_order_type.setVisibility(View.GONE);
            holder.tv_remark_normal.setVisibility(View.VISIBLE);    //普通用户显示留言
            holder.rl_boss.setVisibility(View.GONE);

            holder.tv_order_price.setText("￥" + group_list.get(groupPosition).getPrice());

            // TextUtils.isEmpty treats both null and "" as empty, so a missing remark hides the
            // line instead of printing only the label.
            if (!TextUtils.isEmpty(group_list.get(groupPosition).getRemark())){
                holder.tv_remark_normal.setVisibility(View.VISIBLE);
                holder.tv_remark_normal.setText(context.getResources().getString(R.string.order_boss_remark) + group_list.get(groupPosition).getRemark());
            }else {
                holder.tv_remark_normal.setVisibility(View.GONE);   //普通用户没有留言
            }
        }

        // The switches show this order's states on every bind. The previous bind's listeners are
        // removed first, so restoring a recycled row writes nothing into the order it showed before.
        holder.switch_boss_css.setOnCheckedChangeListener(null);
        holder.switch_boss_emile.setOnCheckedChangeListener(null);
        // Only a stored value of 1 shows as on; 0 or any other value shows as off.
        holder.switch_boss_css.setChecked(group_list.get(groupPosition).getCssSwitch() == 1);
        holder.switch_boss_emile.setChecked(group_list.get(groupPosition).getEmileSwitch() == 1);

        //监听开关
        holder.switch_boss_css.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    group_list.get(groupPosition).setCssSwitch(1);
                }else {
                    group_list.get(groupPosition).setCssSwitch(0);
                }
            }
        });

        holder.switch_boss_emile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    group_list.get(groupPosition).setEmileSwitch(1);
                }else {
                    group_list.get(groupPosition).setEmileSwitch(0);
                }
            }
        });

        // Filled on every bind whatever isBoss is, so recycled rows never keep another order's
        // contact details.
        holder.tv_name.setText(context.getResources().getString(R.string.order_boss_name) + group_list.get(groupPosition).getUpName());
        holder.tv_mobile.setText( group_list.get(groupPosition).getUpPhoneNumber());
        // The remark is hidden when empty, so a recycled row does not keep the previous order's
        // remark.
        if (!TextUtils.isEmpty(group_list.get(groupPosition).getRemark())){
            holder.tv_remark.setVisibility(View.VISIBLE);
            holder.tv_remark.setText(context.getResources().getString(R.string.order_boss_remark) + group_list.get(groupPosition).getRemark());
        }else {
            holder.tv_remark.setVisibility(View.GONE);
        }


        // A new inner adapter per bind makes the nested list show the items of the order now
        // bound.
        final OrderChildItemAdapter adapter = new OrderChildItemAdapter(context, child_list.get(groupPosition));
        holder.lv_order_commodity.setAdapter(adapter);
        // A tap on any item opens the detail of the whole order; the position is ignored, and the
        // PreOrderId is turned into a String by concatenation with "".
        holder.lv_order_commodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ConfigurationDetailActivity.class);
                intent.putExtra("PreOrderId", group_list.get(groupPosition).getPreOrderId() + "");
                context.startActivity(intent);
            }
        });

        // tv_delete clicks are passed to the OnDeleteClickLister listener.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteClickListener.OnDeleteClickLister(groupPosition, childPosition);
            }
        });

        // Like the other row callbacks, this passes groupPosition and childPosition, which is
        // always 0 here; the listener is called without a null check.
        holder.tv_order_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserInfoClickListener.OnUserInfoClickLister(groupPosition, childPosition);
            }
        });

        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneClickListener.OnPhoneClickLister(groupPosition, childPosition);
            }
        });

        holder.tv_css_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped TextView as well, so the receiver can act on that view.
                mCSSClickListener.OnCSSClickLister(groupPosition, childPosition, holder.tv_css_type);
            }
        });

        return view;
    }

    // 子View
    public class ChildViewHolder {
        private MyListView lv_order_commodity;
        private TextView tv_order_price;
        private TextView tv_delete;
        private TextView tv_order_user_info;

        private RelativeLayout rl_boss;
        private RelativeLayout rl_order_no;
        private RelativeLayout rl_order_emile;
        private TextView tv_name;
        private TextView tv_mobile;
        private ImageView img_call;
        private TextView tv_remark;
        private TextView tv_css_type;
        private TextView tv_order_type;
        private Switch switch_boss_css;
        private Switch switch_boss_emile;
        private TextView tv_remark_normal;
    }

    //子元素不可选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition){
        // Taps inside child rows are handled by their own widgets and nested list instead.
        return false;
    }


    //对外暴露接口
    public void setCheckInterface(CheckInterface checkInterface) {
        // Must be called before any header checkbox can be clicked, because the click handler
        // calls checkInterface directly.
        this.checkInterface = checkInterface;
    }

    /**
     * Copies into the existing lists instead of replacing them, so the adapter keeps the same list
     * objects; a null argument leaves that list as it was. Child rows index child_list by group
     * position, so both lists should be passed together to keep them in step. This method does not
     * call notifyDataSetChanged.
     */
    public void refresh(List<OrderGroupModel> orderGroups, List<List<OrderChildModel>> orderChildren){
        if (orderGroups != null){
            group_list.clear();
            for (OrderGroupModel orderGroup : orderGroups){
                group_list.add(orderGroup);
            }

            Log.d(TAG, "  refresh    group_list == " + group_list.size());
        }
        if (orderChildren != null){
            child_list.clear();
            for (List<OrderChildModel> orderChild : orderChildren){
                child_list.add(orderChild);
            }

            Log.d(TAG, "  refresh    child_list == " + child_list.size());
        }

    }
}
