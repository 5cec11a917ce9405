/*
 * Shows a focusable, content-sized popup with a list of account entries, each row labelled with
 * its name. The constructor stores the items, inflater and context, then init inflates a layout
 * resolved by name and gives the ListView an inner adapter over the same shared list. It also
 * attaches the caller's item-click listener. The adapter casts every item to
 * AreaCodeResponse.AccountBean.AccountInfo, so in practice T must be that type.
 */
package com.common.lib.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.lib.model.AreaCodeResponse;
import com.common.lib.utils.ResourceUtils;

import java.util.List;

public class SelectCodePopupWindow<T> extends PopupWindow {

    private ItemAdapter adapter;

    private final List<T> items;
    private ListView listView;
    private final LayoutInflater inflater;
    private final Context context;
    public SelectCodePopupWindow(Context context, List<T> items, AdapterView.OnItemClickListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        init(listener);
    }





    private void init(AdapterView.OnItemClickListener listener) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(context,"select_codeadwd"), null);
        setContentView(view);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A zero-colour drawable makes the popup background fully transparent, so only the
        // inflated layout shows.
        setBackgroundDrawable(new ColorDrawable(0));
        listView = view.findViewById(ResourceUtils.getId(context,"select_listview"));
        adapter = new ItemAdapter();
        // With a null list no adapter is set and the list shows nothing; an attached adapter would
        // throw in getCount on items.size().
        if (items != null) {
            listView.setAdapter(adapter);
        }

        // The listener is attached even when no adapter is set; the position it receives indexes
        // into items.
        listView.setOnItemClickListener(listener);
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // An element of any other type fails this cast with a ClassCastException when its row
            // is drawn.
            AreaCodeResponse.AccountBean.AccountInfo item = (AreaCodeResponse.AccountBean.AccountInfo) items.get(position);
            ItemHolder holder;
            // A recycled row keeps its holder in the view tag, so the name TextView is looked up
            // only once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"selectcode_itemwajwg"), parent, false);
                holder = new ItemHolder();
                holder.nameView = convertView.findViewById(ResourceUtils.getId(context,"account_textview"));
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.nameView.setText(item.getName());
            return convertView;
        }

        public class ItemHolder {
            TextView nameView;
        }
    }

}
