/*
 * Single-method listener that DeleteAccountDialog calls when the user confirms.
 */
package com.common.lib.callback;

public interface OnConfirmListener {
   void onConfirm();
}
