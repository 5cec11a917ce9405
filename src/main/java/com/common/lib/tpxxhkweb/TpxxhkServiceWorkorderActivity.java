package com.common.lib.tpxxhkweb;

/**
 * The customer-service work order page (extra "url"), where the user can also upload images.
 */
public class TpxxhkServiceWorkorderActivity extends TpxxhkWebViewActivity {
}
