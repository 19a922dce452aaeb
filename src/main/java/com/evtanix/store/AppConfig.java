/*
 * Holds the server endpoint URLs as public static strings that other code reads directly. They
 * start empty and are filled only by chooseConnection(type). That method picks a base address for
 * type 1, 2 or 3, lets the store.server system property replace it through host(), and has api()
 * append each fixed endpoint path to that base. So chooseConnection must run before any URL is
 * read.
 */
package com.evtanix.store;

public class AppConfig {
    /**
     * These are mutable and stay empty until chooseConnection runs, so a request built from one
     * before then gets an empty string.
     */
    public static String URL_WEB_CONNECT = "";
    public static String URL_UPLOAD_IMG = "";
    public static String URL_SESSION_ID = "";
    public static String URL_LOGIN = "";
    public static String URL_LOGIN_OUT = "";
    public static String URL_UPDATE_PWD = "";
    public static String URL_GET_MANAGER_STORE = "";
    public static String URL_STORE_CONFIG = "";
    public static String URL_STORE_CONFIG_UPDATE = "";
    public static String URL_VOICE_LIST = "";
    public static String URL_STORE_Product_Category_LIST = "";
    public static String URL_UP_DOWN_SHELF = "";
    public static String URL_SOLD_OUT = "";
    public static String URL_UPDATE_REMAIN = "";
    public static String URL_WAIT_ORDER_LIST = "";
    public static String URL_ACCOUNT_LIST = "";
    public static String URL_VERIFY_ORDER_SEACH = "";
    public static String URL_VERIFY_ORDER_DETAIL = "";
    public static String URL_VERIFY_ORDER_FINISH_ORDER = "";
    public static String URL_ORDER_APPLY_REFUND = "";
    public static String URL_ACCOUNT_WALLET = "";
    public static String URL_ACCOUNT_SUM = "";
    public static String URL_FLOW_LIST = "";
    public static String URL_COMMENT_UPDATE_VERSION = "";


    /**
     * Any type other than 1, 2 or 3 leaves the URLs unchanged, so they stay empty until a valid
     * type is chosen. The system property "store.server" (e.g. "http://127.0.0.1:38080/"), when
     * set, replaces the host of every URL.
     */
    public static void chooseConnection(int type) {
        switch (type) {
            case 1:
                //本地
                URL_WEB_CONNECT = host("http://192.168.31.155:3001/");
                URL_UPLOAD_IMG = host("http://store.shop-two.example/") + "api/io/image/add-without-logging";
                // host() is called once per URL, so with the property set, all three URLs share
                // its value and only the suffixes differ.
                api(host("http://store.shop-two.example/"));
                break;
            case 2:
                URL_WEB_CONNECT = host("https://store.shop-two.example/") + "x/#";
                URL_UPLOAD_IMG = host("https://store.shop-two.example/") + "api/io/image/add-without-logging";
                api(host("https://store.shop-two.example/"));
                break;
            case 3:
                URL_WEB_CONNECT = host("https://store.shop-one.example/") + "x/#";
                URL_UPLOAD_IMG = host("https://store.shop-one.example/") + "api/io/image/add-without-logging";
                api(host("https://store.shop-one.example/"));
                break;
        }
    }

    /**
     * Returns the store.server property if it is set, else the given default. The result is used
     * as a prefix with no separator added, so an override must end with a slash.
     */
    private static String host(String host) {
        return System.getProperty("store.server", host);
    }

    /**
     * Builds each endpoint by plain concatenation: a base ending in a slash plus
     * "api/auth/user/login" gives the login URL. Calling it again overwrites all of these fields.
     */
    private static void api(String host) {
        URL_SESSION_ID = host + "api/auth/session/create";
        URL_LOGIN = host + "api/auth/user/login";
        URL_LOGIN_OUT = host + "api/auth/user/logout";
        URL_UPDATE_PWD = host + "api/auth/user/update-password";
        URL_GET_MANAGER_STORE = host + "api/store/store/list-managed";
        URL_STORE_CONFIG = host + "api/store/config/get";
        URL_STORE_CONFIG_UPDATE = host + "api/store/config/update";
        URL_VOICE_LIST = host + "api/store/voice/list";
        URL_STORE_Product_Category_LIST = host + "api/store/category/list-with-products";
        URL_UP_DOWN_SHELF = host + "api/store/product/update-on-sell";
        URL_SOLD_OUT = host + "api/store/spec/update-sold-out";
        URL_UPDATE_REMAIN = host + "api/store/spec/update-remain";
        URL_WAIT_ORDER_LIST = host + "api/trade/order/list";
        URL_ACCOUNT_LIST = host + "api/trade/order/list-reckoning";
        URL_VERIFY_ORDER_SEACH = host + "api/trade/order/search-by-take-no";
        URL_VERIFY_ORDER_DETAIL = host + "api/trade/order/detail";
        URL_VERIFY_ORDER_FINISH_ORDER = host + "api/trade/order/complete";
        URL_ORDER_APPLY_REFUND = host + "api/trade/order/apply-refund";
        URL_ACCOUNT_WALLET = host + "api/account/wallet/balance";
        URL_ACCOUNT_SUM = host + "api/account/flow/sum";
        URL_FLOW_LIST = host + "api/account/flow/list";
        URL_COMMENT_UPDATE_VERSION = host + "api/common/version/latest";
    }

    /**
     * Defaults to false; nothing in this class sets it.
     */
    public static boolean isLog;
}
