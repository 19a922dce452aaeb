package com.evtanix.store;

public class AppConfig {
    public static String URL_WEB_CONNECT = "";
    public static String URL_UPLOAD_IMG = "";


    /**
     * Any type other than 1, 2 or 3 leaves both URLs unchanged, so they stay empty until a valid
     * type is chosen.
     */
    public static void chooseConnection(int type) {
        switch (type) {
            case 1:
                //本地
                URL_WEB_CONNECT = "http://192.168.31.155:3001/";
                URL_UPLOAD_IMG = "http://store.shop-two.example/api/io/image/add-without-logging";
                break;
            case 2:
                URL_WEB_CONNECT = "https://store.shop-two.example/x/#";
                URL_UPLOAD_IMG = "https://store.shop-two.example/api/io/image/add-without-logging";
                break;
            case 3:
                URL_WEB_CONNECT = "https://store.shop-one.example/x/#";
                URL_UPLOAD_IMG = "https://store.shop-one.example/api/io/image/add-without-logging";
                break;
        }
    }
    public static boolean isLog;
}
