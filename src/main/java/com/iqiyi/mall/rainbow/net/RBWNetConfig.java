package com.iqiyi.mall.rainbow.net;

/**
 * Server of the mall APIs, its H5 pages and the Flutter pages. The base URL comes from the setting
 * rbw.server.url; RBWNetEnvironment may switch it at run time.
 */
public class RBWNetConfig {
    public static final String SERVER_URL = System.getProperty("rbw.server.url", "http://127.0.0.1:18080");

    public static String mBaseUrl = SERVER_URL;

    /** H5 shopping cart. */
    public static final String SHOPPING_CART_URL = SERVER_URL + "/fourtry/shoppingCart";

    /** H5 order confirmation. */
    public static final String PRODUCT_SUBMIT_URL = SERVER_URL + "/fourtry/orderSubmit";
}
