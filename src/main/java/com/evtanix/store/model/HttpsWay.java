/*
 * Four constants mixing the POST and GET method names with OK and ERROR.
 */
package com.evtanix.store.model;

public enum HttpsWay {
    POST, GET, OK, ERROR;

}
