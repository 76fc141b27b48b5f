/*
 * Backs a ListView with the caller's own account list, which getCount and getView read each time
 * they run. After the list changes, the caller has to call notifyDataSetChanged before rows
 * reflect it. getView reuses convertView when it is a TzListView, shows the account name, and
 * sends taps to the two listener fields, either of which may be null.
 */
package com.lorlavik.god.tz.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorlavik.god.tz.model.TzUserModel;
import com.lorlavik.god.tz.ui.view.TzListView;

import java.util.ArrayList;

/**
 * 账号列表适配器: one TzListView row per saved account. A row tap reports onItemClicked, its
 * delete icon onDelBtnClicked, both with the row's position.
 */
public class TzListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public interface OnDelBtnClickListener {
        void onDelBtnClicked(int position);
    }

    private final Context mContext;
    /**
     * This is the caller's list, not a copy; positions index it directly.
     */
    private final ArrayList<TzUserModel> mList;
    private OnItemClickListener mOnItemClickListener;
    private OnDelBtnClickListener mOnDelBtnClickListener;

    public TzListAdapter(Context context, ArrayList<TzUserModel> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Listeners may be set or replaced after rows exist, because the row lambdas read the field at
     * tap time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener listener) {
        mOnDelBtnClickListener = listener;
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
        // The position doubles as the id, so an id moves to another account when rows are removed
        // above it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A convertView of any other type is dropped and a new row is built.
        TzListView row = convertView instanceof TzListView ? (TzListView) convertView : new TzListView(mContext);
        row.setData(mList.get(position).name);
        // Listeners are set on every call: a reused row now stands for this position.
        row.setOnClickListener(v -> {
            // With no listener set, the tap is ignored.
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClicked(position);
        });
        row.setOnDelBtnClickListener(() -> {
            if (mOnDelBtnClickListener != null) mOnDelBtnClickListener.onDelBtnClicked(position);
        });
        return row;
    }
}
