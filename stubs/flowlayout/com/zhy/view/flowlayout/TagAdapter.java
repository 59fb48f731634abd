/*
 * Small stand-in for the library com.zhy.view.flowlayout (served by no registry), written from its
 * callers in this app (ESSearchActivity): only what they use.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the tags' data and makes one view per tag for a TagFlowLayout.
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;

    public TagAdapter(T[] datas) {
        mTagDatas = new ArrayList<>(Arrays.asList(datas));
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * The view of the tag at position, made by getView with that tag's data.
     */
    View createView(FlowLayout parent, int position) {
        return getView(parent, position, getItem(position));
    }
}
