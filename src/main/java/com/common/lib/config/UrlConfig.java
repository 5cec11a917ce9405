/*
 * Builds the base request URL once, at class load, from the stored request URL plus
 * StringUtils.randomAddress(); TpxxhkDataStore must hold that URL before first access.
 */
package com.common.lib.config;

import com.common.lib.tpxxhkbean.TpxxhkDataStore;
import com.common.lib.utils.StringUtils;

public class UrlConfig {

    public static final String baseUrl = TpxxhkDataStore.getInstance().getRequsturl() +StringUtils.randomAddress();

}
