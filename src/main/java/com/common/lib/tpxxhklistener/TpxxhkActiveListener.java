/*
 * An activation callback; success still reports an int code, and failure reports nothing.
 */
package com.common.lib.tpxxhklistener;

/**
 * 激活成功回调
 */
public interface TpxxhkActiveListener {
    void initSuccess(int errorcode);

    void initError();

}
