package com.teltatra.chungju_client.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

/**
 * Wraps a spinner's adapter so that nothing is chosen at first: position 0 is an empty row drawn
 * with nothingSelectedLayout (left out of the drop-down), and the wrapped items follow from
 * position 1.
 */
public class SpinnerNothingSelectAdapter extends BaseAdapter {

    private final ArrayAdapter<String> mAdapter;
    private final int mNothingSelectedLayout;
    private final LayoutInflater mInflater;

    public SpinnerNothingSelectAdapter(Context context, ArrayAdapter<String> adapter, int nothingSelectedLayout) {
        mAdapter = adapter;
        mNothingSelectedLayout = nothingSelectedLayout;
        mInflater = LayoutInflater.from(context);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getCount() {
        return mAdapter.getCount() + 1;
    }

    @Override
    public String getItem(int position) {
        return position == 0 ? null : mAdapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // a Spinner takes one view type only, so the placeholder is never a recycled row
            return mInflater.inflate(mNothingSelectedLayout, parent, false);
        }
        return mAdapter.getView(position - 1, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return new View(parent.getContext());
        }
        // the placeholder's empty view is not one of the wrapped adapter's rows
        boolean reusable = convertView != null && convertView.getClass() != View.class;
        return mAdapter.getDropDownView(position - 1, reusable ? convertView : null, parent);
    }
}
