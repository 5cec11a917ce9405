/*
 * Callback that delivers a status code and a list of PhoneRecord entries.
 */
package com.common.lib.callback;

import com.common.lib.model.PhoneRecord;

import java.util.List;

public interface ListCallback {
    void onListLoaded(int status, List<PhoneRecord> list);
}
