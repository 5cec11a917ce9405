/*
 * A GridView that measures itself at its full content height instead of a bounded one. Only the
 * height spec is replaced; the width spec passes through unchanged, so all rows are laid out at
 * once.
 */
package com.common.lib.tpxxhkcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TpxxhkCustomGridView extends GridView {


    public TpxxhkCustomGridView(Context context) {
        super(context);
    }


    public TpxxhkCustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30 size bits that MeasureSpec
        // leaves below its two mode bits. With AT_MOST, the grid may grow to as tall as its rows
        // need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
