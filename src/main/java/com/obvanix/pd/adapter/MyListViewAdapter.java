/*
 * ListView adapter over the stored PdAccBean rows; each row shows an account name and a delete
 * control that reports the row's position to a deleteLisenter. setList swaps in a whole new list
 * and redraws.
 */
package com.obvanix.pd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import java.util.List;

/**
 * Rows of the stored accounts: the account name and a delete view that calls deleteAccount.
 */
public class MyListViewAdapter extends BaseAdapter {

    public interface deleteLisenter {
        void deleteAccount(View v, int position);
    }

    private final Context context;
    /**
     * Not final, since setList replaces it; it must not be null, because getCount calls size on
     * it.
     */
    private List<PdAccBean> list;
    private final deleteLisenter lisenter;

    public MyListViewAdapter(Context context, List<PdAccBean> list, deleteLisenter lisenter) {
        this.context = context;
        this.list = list;
        this.lisenter = lisenter;
    }

    public void setList(List<PdAccBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both its text and its click listener are set again on
        // every call, so a delete click always reports the position the row shows now.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourcesUtil.getLayout("pd_sdk_spinner_item", context), parent, false);
        ((TextView) view.findViewById(ResourcesUtil.getId("pd_sdk_user_spinner_item_acc"))).setText(list.get(position).getmAcc());
        view.findViewById(ResourcesUtil.getId("pd_sdk_user_spinner_delete")).setOnClickListener(v -> lisenter.deleteAccount(v, position));
        return view;
    }
}
