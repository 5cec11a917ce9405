/*
 * List adapter that draws one rating icon per item, lit or dim by position. Each row is inflated
 * from comment_itemjhd once and reused through a ViewHolder tag. getView lights every position up
 * to selectedPosition. Only the list's size matters, since the strings are never shown.
 */
package com.common.lib.reputation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.lib.R;
import com.common.lib.utils.ResourceUtils;

import java.util.List;

public class ReputationAdapter extends BaseAdapter {


    private List<String> items; // 数据源项目列表
    private Context context; // 上下文对象
    /**
     * Public so callers can move the highlight; rows change only when they are redrawn.
     */
    public int selectedPosition = -1; // 选中位置变量，初始值为-1表示没有选中任何项。

    /**
     * 持有评价图标的ImageView
     */
    public class ViewHolder {
        ImageView imageView;
    }

    public ReputationAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }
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
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, so the id lookup runs only for
        // new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"comment_itemjhd"), parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(ResourceUtils.getId(context,"good_reputation_image"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 根据位置变量设置图标亮、暗
        if (position <= selectedPosition) {
            holder.imageView.setImageResource(R.drawable.good_reputation_showqqdqdq);
        } else {
            holder.imageView.setImageResource(R.drawable.good_reputation_hidedhwhdw);
        }

        return convertView;
    }
}
