/*
 * Two argument-free callbacks, one for a successful account switch and one for a failed one.
 */
package com.common.lib.tpxxhklistener;

/**
 * 悬浮球切换账号回调监听
 */
public interface TpxxhkFloatAccountChangeListner {
    void onsuccess();
    void onfailed();
}
