/*
 * Shows saved contacts, each a map with name and phoneNum, as rows with a name, a formatted number
 * and a delete button. getView fills the row from the item at its position and wires the delete
 * button to the OnContractListListenter given at construction. The adapter never removes anything
 * itself. The listener receives the item and position, and must change the list and call
 * notifyDataSetChanged for the row to disappear.
 */
package com.teltatra.chungju_client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseActivity;
import com.teltatra.chungju_client.util.StringUtil;
import com.teltatra.chungju_client.util.TellNumUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * com.teltatra.chungju_client.adapter
 * Class: SettingContractListAdapter
 *
 * Description: 안심귀가 리스트
 */
public class SettingContractListAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in, so the caller's changes are seen on the next
     * redraw.
     */
    private final ArrayList<HashMap<String, String>> mList;
    private final OnContractListListenter mOnContractListListenter;

    public SettingContractListAdapter(ArrayList<HashMap<String, String>> list, OnContractListListenter onContractListListenter) {
        mList = list;
        mOnContractListListenter = onContractListListenter;
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() != 0 ? mList.size() : 0;
    }

    @Override
    public HashMap<String, String> getItem(final int position) {
        return mList != null && mList.size() != 0 && mList.size() - 1 >= position
                ? mList.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safe_setting, parent, false);

            holder = new ViewHolder();
            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.textViewName.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());
            holder.textViewNum = (TextView) convertView.findViewById(R.id.textViewNum);
            holder.textViewNum.setTypeface(((CommonBaseActivity) parent.getContext()).getApp().getTypeFace());
            // Only the two text views get the app typeface; the delete button keeps its layout
            // styling.
            holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HashMap<String, String> item = getItem(position);
        if (item == null) return convertView;

        String name = item.get("name");
        String phoneNum = item.get("phoneNum");

        // Empty values are set to "" explicitly so a recycled row does not keep a previous
        // contact's text.
        if (StringUtil.isEmptyString(name)) {
            holder.textViewName.setText("");
        } else {
            holder.textViewName.setText(name);
        }

        if (StringUtil.isEmptyString(phoneNum)) {
            holder.textViewNum.setText("");
        } else {
            // The stored number is displayed through TellNumUtil.TellNumFormat, and the raw value
            // in the map is left as it is.
            holder.textViewNum.setText(TellNumUtil.TellNumFormat(phoneNum));
        }

        // The listener is reattached on every bind so a click reports the contact the row shows
        // now. With a null listener the button gets no click handler.
        if (mOnContractListListenter != null) {
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnContractListListenter.onSelectDelete(item, position);
                }
            });
        }

        return convertView;
    }

    public class ViewHolder {
        TextView textViewName;
        TextView textViewNum;
        Button btnDelete;
    }

    /**
     * Callback for the delete button, where position is the adapter position at bind time.
     */
    public interface OnContractListListenter {
        void onSelectDelete(HashMap<String, String> item, int position);
    }

}
