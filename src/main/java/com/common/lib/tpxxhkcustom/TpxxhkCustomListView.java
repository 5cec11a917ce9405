/*
 * A ListView whose onMeasure replaces the height spec with a very large AT_MOST limit, so the list
 * reports the height of all its rows. The width is measured as the parent asked.
 */
package com.common.lib.tpxxhkcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TpxxhkCustomListView extends ListView {

    public TpxxhkCustomListView(Context context) {
        // The constructors chain from one argument to two (null attrs) to three (defStyle 0), so
        // every construction path reaches the same super call.
        this(context, null);
    }

    public TpxxhkCustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TpxxhkCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size 2^29 - 1 fits the MeasureSpec size field. This leaves the list free to take
        // whatever height its items need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
