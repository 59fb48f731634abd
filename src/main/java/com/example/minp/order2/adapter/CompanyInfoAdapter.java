/*
 * Binds each BossCompanyInfoModel.DataBean in the list to a row built from item_company_info.
 * Recycled rows are reused through a ViewHolder kept in the row's tag. getView fills the name,
 * channel and SAP code with fixed labels and colours the filled status black or red. Edit taps go
 * through one click listener per button, which reads the row index from the button's tag and
 * forwards it to mEditClickLister. The list is held by reference, so changes the caller makes to
 * it show once the adapter is told the data changed.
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
import com.example.minp.order2.model.BossCompanyInfoModel;

import java.util.List;

/**
 * Lists the companies kept by the back office: name, channel, SAP code, whether the company's
 * information is filled, and an edit button. Edit clicks are passed to the listener set through
 * setOnEditClickLister.
 */
public class CompanyInfoAdapter extends BaseAdapter {

    private Context context;
    private List<BossCompanyInfoModel.DataBean> mList;
    private LayoutInflater mInflate;
    private OnEditClickLister mEditClickLister;

    public CompanyInfoAdapter(Context context, List<BossCompanyInfoModel.DataBean> list) {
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
        // The position doubles as the id, so an id stays tied to a row index, not to a company,
        // when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // With no recycled row, the layout is inflated and its five TextViews are looked up once
        // and cached in a new holder.
        if (convertView == null) {
            mHolder = new ViewHolder();
            // The layout is inflated without a parent, so the layout_ attributes on its root are
            // not applied and the ListView gives it default params.
            convertView = mInflate.inflate(R.layout.item_company_info, null);
            mHolder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            mHolder.tv_channel = (TextView) convertView.findViewById(R.id.tv_channel);
            mHolder.tv_sap_code = (TextView) convertView.findViewById(R.id.tv_sap_code);
            mHolder.tv_filled = (TextView) convertView.findViewById(R.id.tv_filled);
            mHolder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            convertView.setTag(mHolder);
        } else {
            // A recycled row carries the holder that was attached when it was first inflated.
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.tv_company_name.setText(mList.get(position).getCompanyName());
        mHolder.tv_channel.setText("渠道：" + mList.get(position).getChannel());
        mHolder.tv_sap_code.setText("SAP编码：" + mList.get(position).getSAPCode());
        // Filled 1 means the information is complete; only such a company can be picked.
        if (mList.get(position).getFilled() == 1) {
            mHolder.tv_filled.setText("信息已完善");
            mHolder.tv_filled.setTextColor(Color.BLACK);
        } else {
            mHolder.tv_filled.setText("信息未完善");
            mHolder.tv_filled.setTextColor(ContextCompat.getColor(context, R.color.red));
        }

        // The position is written to the tag on every bind, so the one listener attached to a
        // recycled button reports the row it shows now.
        mHolder.tv_edit.setTag(position);
        // A recycled button keeps the listener from its first bind, so one is attached per button.
        // Because the listener reads mEditClickLister at tap time, a listener set later still gets
        // the clicks.
        if (!mHolder.tv_edit.hasOnClickListeners()) {
            mHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mEditClickLister != null) {
                        // The tag holds the list index, so a tap on the third row passes 2, which
                        // the caller can give to getItem.
                        mEditClickLister.OnEditClickLister(view, (Integer) view.getTag());
                    }
                }
            });
        }

        return convertView;
    }

    public class ViewHolder {
        private TextView tv_company_name;
        private TextView tv_channel;
        private TextView tv_sap_code;
        private TextView tv_filled;
        private TextView tv_edit;
    }

    // 设置编辑按钮监听事件
    public void setOnEditClickLister(OnEditClickLister editClickLister) {
        // Replaces any earlier listener, and null makes edit taps do nothing.
        this.mEditClickLister = editClickLister;
    }

    public interface OnEditClickLister {
        /**
         * Receives the tapped edit view and the index in the list of the row it belongs to.
         */
        void OnEditClickLister(View view, int position);
    }

}
