/*
 * A drop-down of saved accounts. The caller passes the list, a click listener and a remove
 * callback. The popup shows one row per record, and a row click goes straight to the caller's
 * listener. A delete control first asks through DeleteAccountDialog, then passes the position and
 * the same list to the remove callback. The popup then redraws and closes. The popup never edits
 * the list itself, so removing the record and saving are up to the callback.
 */
package com.common.lib.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.lib.R;
import com.common.lib.callback.ListCallback;
import com.common.lib.callback.OnConfirmListener;
import com.common.lib.dialog.DeleteAccountDialog;
import com.common.lib.model.PhoneRecord;

import java.util.List;

/**
 * The saved accounts under an account field. A row's click goes to the caller's listener with its
 * position; its delete control asks for confirmation, then hands the position and the list to
 * the remove callback, which removes and saves.
 */
public class AccountListPopup<T> extends PopupWindow {
    private final Activity activity;
    /**
     * The caller's list, not a copy; the adapter reads it on each layout, so changes made by the
     * remove callback show after notifyDataSetChanged.
     */
    private final List<PhoneRecord> items;
    private final ListCallback removeCallback;
    /**
     * Built when the object is created, but it reads items only when the list view asks for rows.
     */
    private final BaseAdapter adapter = new RowAdapter();

    public AccountListPopup(Activity activity, List<PhoneRecord> items, AdapterView.OnItemClickListener listener, ListCallback removeCallback) {
        super(activity);
        this.activity = activity;
        this.items = items;
        this.removeCallback = removeCallback;
        View view = LayoutInflater.from(activity).inflate(R.layout.tpxxhk_account_popup, null);
        setContentView(view);
        // Focusable, so the popup takes touch and key input while open; with the background set
        // below, a touch outside closes it.
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // ColorDrawable(0) is fully transparent; the row layout draws the visible background.
        setBackgroundDrawable(new ColorDrawable(0));
        ListView listView = view.findViewById(R.id.tpxxhk_account_list);
        // With a null list no adapter is set, so the popup opens empty; getCount would otherwise
        // fail on items.size().
        if (items != null) {
            listView.setAdapter(adapter);
        }
        // Set even when empty. The position it receives indexes the same items list the caller
        // passed.
        listView.setOnItemClickListener(listener);
    }

    private class RowAdapter extends BaseAdapter {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one, so each bind resets the text and the delete
            // listener.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.tpxxhk_account_row, parent, false);
            // Captured as final, with position, so the confirm dialog names this row's account.
            // For row 2 of accounts a, b, c it shows "c" and passes position 2.
            final String account = items.get(position).getAccount();
            ((TextView) row.findViewById(R.id.tpxxhk_account_name)).setText(account);
            // Replaced on every bind, so a recycled row never deletes the position it showed
            // before.
            row.findViewById(R.id.tpxxhk_account_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DeleteAccountDialog(activity, account, new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Passes the position and the shared list; the callback removes and
                            // saves. If it removes nothing, the redraw shows the same rows.
                            removeCallback.onListLoaded(position, items);
                            adapter.notifyDataSetChanged();
                            // Closes after the redraw, so the next open builds a fresh popup from
                            // the list as the callback left it.
                            dismiss();
                        }
                    }).show();
                }
            });
            return row;
        }
    }
}
