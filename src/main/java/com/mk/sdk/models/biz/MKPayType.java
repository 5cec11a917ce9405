/*
 * Describes one selectable payment option for display: the menu entry it maps to, a label, an
 * image id and a selected flag, all plain fields with no logic linking them.
 */
package com.mk.sdk.models.biz;

public class MKPayType {
    private MKPayTypeMenu payTypeMenu;
    private String payName;
    private int payImageId;
    private boolean isSelect;

    public MKPayTypeMenu getPayTypeMenu() {
        return payTypeMenu;
    }

    public void setPayTypeMenu(MKPayTypeMenu payTypeMenu) {
        this.payTypeMenu = payTypeMenu;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    /**
     * Reads payImageId, though this accessor pair is named payImage.
     */
    public int getPayImage() {
        return payImageId;
    }

    public void setPayImage(int payImage) {
        this.payImageId = payImage;
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
