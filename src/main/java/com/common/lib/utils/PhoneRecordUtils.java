/*
 * Saves logged-in accounts with their passwords in the preference list "selectphone", keeping the
 * account just saved first.
 */
package com.common.lib.utils;

import android.content.Context;

import com.common.lib.model.PhoneRecord;
import com.common.lib.model.UserRecord;

import java.util.ArrayList;
import java.util.List;

public class PhoneRecordUtils {

    public static void savePhoneRecord(Context context,  UserRecord userRecord, String password) {

        PhoneRecord phoneRecord = new PhoneRecord();
        phoneRecord.setUserId(userRecord.getData().getUserId());
        phoneRecord.setUserName(userRecord.getData().getUserName());
        phoneRecord.setPassword(password);

        String user_id = userRecord.getData().getUserId();

        List<PhoneRecord> beanList = new ArrayList<>();
        List<PhoneRecord> selectBean = SharedPreferenceUtil.getSelectBean(context, "selectphone");
        if (selectBean != null && selectBean.size() > 0){

            beanList = selectBean;

            for (int i = 0; i < beanList.size(); i++) {
                // An older entry with the same user id is dropped before the new record goes in at
                // index 0, so saving again moves that account to the top instead of adding a
                // second copy.
                if (user_id.equals(beanList.get(i).getUserId())) {
                    beanList.remove(i);
                }
            }

            beanList.add(0,phoneRecord);

            SharedPreferenceUtil.putSelectBean(context, beanList, "selectphone");
        } else{

            // With no stored list, or an empty one, a new one-entry list is saved.
            beanList.add(phoneRecord);

            SharedPreferenceUtil.putSelectBean(context,beanList,"selectphone");

        }

    }
}
