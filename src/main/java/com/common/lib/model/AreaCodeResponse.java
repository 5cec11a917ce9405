package com.common.lib.model;

import java.util.List;

/**
 * Reply of sdk/getCodeNumber: the phone area codes to choose from.
 */
public class AreaCodeResponse {
    private AccountBean data;

    public AccountBean getData() {
        return data;
    }

    public static class AccountBean {
        private List<AccountInfo> list;

        public List<AccountInfo> getList() {
            return list;
        }

        public static class AccountInfo {
            /** The area code, e.g. "+86". */
            private String code;
            /** The row label. */
            private String name;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }
        }
    }
}
