/*
 * Lists customer entries with name, phone number and company, shows a default marker only when the
 * remark is exactly "Default", and passes taps on each row's edit icon to an optional listener.
 * getView caches each row's views in a ViewHolder tag, rebinds them on every call, and stores the
 * current position in the edit icon's tag. Because of that tag, a single click listener per icon
 * stays correct as rows are recycled. Callers register the listener through setOnEditClickLister;
 * until then taps are ignored.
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

import com.example.minp.order2.R;
import com.example.minp.order2.model.UserInfoListModel;

import java.util.List;

public class UserInfoAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfoListModel.DataBean.CustomerListBean> mList;
    private LayoutInflater mInflate;
    /**
     * Optional; null until setOnEditClickLister is called, and onClick checks for that.
     */
    private OnEditClickLister mEditClickLister;

    public UserInfoAdapter(Context context, List<UserInfoListModel.DataBean.CustomerListBean> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.item_user_info, null);
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            mHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            mHolder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
            mHolder.img_edit = (ImageView) convertView.findViewById(R.id.img_edit);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.tv_name.setText(mList.get(position).getName());
        mHolder.tv_mobile.setText(mList.get(position).getPhoneNumber());
        mHolder.tv_company.setText(mList.get(position).getCompanyName());
        // The marker appears only for the exact, case-sensitive remark "Default". A null or empty
        // remark, or any other text, hides it, which also clears a marker left on a recycled row.
        if (!TextUtils.isEmpty(mList.get(position).getRemark())) {
            if (mList.get(position).getRemark().equals("Default")) {
                mHolder.tv_default.setVisibility(View.VISIBLE);
            } else {
                mHolder.tv_default.setVisibility(View.GONE);
            }
        } else {
            mHolder.tv_default.setVisibility(View.GONE);
        }

        // The position is rewritten on every bind because the listener below is attached only once
        // per view and reads the position from this tag at click time. For example, a view first
        // bound at row 0 and later recycled for row 7 reports 7.
        mHolder.img_edit.setTag(position);
        // hasOnClickListeners stops a reused row from getting another listener on each bind.
        if (!mHolder.img_edit.hasOnClickListeners()) {
            mHolder.img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mEditClickLister != null) {
                        // The position comes from the clicked view's tag rather than the captured
                        // position, which would be stale after recycling.
                        mEditClickLister.OnEditClickLister(view, (Integer) view.getTag());
                    }
                }
            });

        }

        return convertView;
    }

    public class ViewHolder {
        private TextView tv_name;
        private TextView tv_mobile;
        private TextView tv_company;
        private TextView tv_default;
        private ImageView img_edit;
    }

    // 设置编辑按钮监听事件
    public void setOnEditClickLister(OnEditClickLister editClickLister) {
        // Replaces any earlier listener; passing null makes edit taps do nothing.
        this.mEditClickLister = editClickLister;
    }

    /**
     * Receives the tapped edit icon and the row position read from its tag.
     */
    public interface OnEditClickLister {
        void OnEditClickLister(View view, int position);
    }

}
