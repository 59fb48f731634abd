/*
 * Shows one of two child panes of the same content type inside R.id.content_view, and switches
 * between them through the two header texts. A click on a header turns it red and the other gray,
 * swaps the underline views, stores the new typeCode and calls setSelected. setSelected hides both
 * children and then shows the chosen one, or adds it if it does not exist yet. Children are
 * created only when first needed and are tagged "no" and "end", so onCreateView can find them
 * again by tag.
 */
package com.example.minp.order2.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.minp.order2.R;
import com.example.minp.order2.util.SPUtil;

public class OrderBossFragment extends Fragment implements View.OnClickListener {

    private TextView tv_order_boss_no,tv_order_boss_end;
    private View line_order_boss_no,line_order_boss_end;
    /**
     * Selected pane: 1 for the "no" header and 2 for the "end" header. It starts at 1, so a new
     * view opens on fragment1.
     */
    private int typeCode = 1;
    private FragmentTransaction transaction;
    /**
     * Each stays null until its pane is first selected or until it is found by tag in
     * onCreateView; hideTransaction skips the null ones.
     */
    private OrderBossContentFragment fragment1,fragment2;
    private String TAG = "ShopOrder@OrderBossFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_order_boss,container,false);
        initView(view);
        // A recreated screen takes up the children restored from its saved state.
        fragment1 = (OrderBossContentFragment) getChildFragmentManager().findFragmentByTag("no");
        fragment2 = (OrderBossContentFragment) getChildFragmentManager().findFragmentByTag("end");
        setSelected(typeCode);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG," setUserVisibleHint ");
        if (isVisibleToUser) {
            setSelected(typeCode);
        }
    }

    private void initView(View view) {
        tv_order_boss_no = (TextView) view.findViewById(R.id.tv_order_boss_no);
        tv_order_boss_end = (TextView) view.findViewById(R.id.tv_order_boss_end);
        line_order_boss_no = view.findViewById(R.id.line_order_boss_no);
        line_order_boss_end = view.findViewById(R.id.line_order_boss_end);
        tv_order_boss_no.setOnClickListener(this);
        tv_order_boss_end.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both branches follow the same steps with the roles swapped: recolor the headers, swap
        // the underline visibility, then switch the child pane.
        switch (view.getId()) {
            case R.id.tv_order_boss_no:
                typeCode = 1;
                tv_order_boss_no.setTextColor(getResources().getColor(R.color.red));
                tv_order_boss_end.setTextColor(getResources().getColor(R.color.gray));
                line_order_boss_no.setVisibility(View.VISIBLE);
                line_order_boss_end.setVisibility(View.GONE);
                setSelected(typeCode);
                break;
            case R.id.tv_order_boss_end:
                typeCode = 2;
                tv_order_boss_end.setTextColor(getResources().getColor(R.color.red));
                tv_order_boss_no.setTextColor(getResources().getColor(R.color.gray));
                line_order_boss_end.setVisibility(View.VISIBLE);
                line_order_boss_no.setVisibility(View.GONE);
                setSelected(typeCode);
                break;
        }
    }

    /**
     * Runs one transaction that first hides every existing child and then shows or adds the chosen
     * one, so only the selected pane stays visible. A type other than 1 or 2 only hides.
     */
    private void setSelected(int type) {
        transaction = getChildFragmentManager().beginTransaction();
        hideTransaction(transaction);
        // Stores the field typeCode, not the parameter; every caller passes typeCode, so the two
        // match.
        SPUtil.putIntegerContent(getContext(), "typeCode", typeCode);
        switch (type) {
            case 1:
                if (fragment1 == null) {
                    fragment1 = new OrderBossContentFragment();
                    // The tag must match the lookup in onCreateView; with another tag a recreated
                    // screen would add a second child instead of reusing the restored one.
                    transaction.add(R.id.content_view, fragment1, "no");
                } else {
                    transaction.show(fragment1);
                    // Hide and show do not change a fragment's user-visible hint, so it is set
                    // here by hand.
                    fragment1.setUserVisibleHint(true);
                }
                break;
            case 2:
                if (fragment2 == null) {
                    fragment2 = new OrderBossContentFragment();
                    transaction.add(R.id.content_view, fragment2, "end");
                } else {
                    transaction.show(fragment2);
                    fragment2.setUserVisibleHint(true);
                }
                break;
        }
        // commit only schedules the transaction, so the hints set above take effect before the
        // children are actually shown or hidden.
        transaction.commit();
    }

    private void hideTransaction(FragmentTransaction transaction) {
        if (fragment1 != null) {
            transaction.hide(fragment1);
            fragment1.setUserVisibleHint(false);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
            fragment2.setUserVisibleHint(false);
        }
    }
}
