/*
 * Adapts a list of MKPayType entries for a list view. Each row shows the pay name and icon, shows
 * a check mark only for a selected entry, and draws a bottom divider inset 64dp on the left, while
 * the last row's divider spans the full width. Rows are recycled through a ViewHolder stored as
 * the view's tag. The adapter keeps the caller's list, so counts and rows reflect its contents
 * each time they are read.
 */
package com.mk.sdk.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mk.sdk.models.biz.MKPayType;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

import java.util.List;

public class MKPayAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<MKPayType> lists;
    private Context context;

    private class ViewHolder {
        TextView tvPayName;
        ImageView ivPayImage;
        ImageView imPaySelected;
        View lineView;
    }

    public MKPayAdapter(Context context, List<MKPayType> lists) {
        this.context = context;
        this.lists = lists;
        layoutInflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row finds its child views once and keeps them in the tag. A recycled row reads
        // them back from the tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.LAYOUT, "mk_paytype_list_item"), null);
            holder.ivPayImage = convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_paytype_list_item_imageview"));
            holder.tvPayName  = convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_paytype_list_item_text"));
            holder.imPaySelected = convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_selected_chb"));
            holder.lineView = convertView.findViewById(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.ID, "mk_bottom_line_view"));
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }
        holder.tvPayName.setText(lists.get(position).getPayName());
        holder.ivPayImage.setImageResource(lists.get(position).getPayImage());

        // The cast requires the divider's parent in the row layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.lineView.getLayoutParams();
        if (lists.get(position).isSelect()) {
            holder.imPaySelected.setVisibility(View.VISIBLE);
        } else {
            holder.imPaySelected.setVisibility(View.GONE);
        }

        // Only the last row gets a full-width divider. With 3 entries, position 2 gets margins 0,
        // while positions 0 and 1 start 64dp in.
        if (position + 1 == lists.size()) {
            layoutParams.setMargins(0, 0, 0, 1);
        } else {
            layoutParams.setMargins(MKUIUtils.dip2px(context,64), 0, 0, 1);
        }
        holder.lineView.setLayoutParams(layoutParams);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }
}
