package com.common.lib.tpxxhkwidget;

/**
 * Removes the SDK's overlays (float ball and gift-bag entry) from the game's screen.
 */
public class WidgetManager {
    private static final WidgetManager INSTANCE = new WidgetManager();

    public static WidgetManager getInstance() {
        return INSTANCE;
    }

    public void removeAll() {
        FloatViewHelper.hide(null);
        DialogManager.getInstance().hideGiftBag(null);
    }
}
