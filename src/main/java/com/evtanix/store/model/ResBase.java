package com.evtanix.store.model;

/**
 * Reply envelope of every server call. result stays as parsed: a String, or a JSONObject/JSONArray
 * whose toString is JSON text.
 */
public class ResBase {

    private String status; // OK 为成功
    private Object result; // 字符串、对象或数组
    private String message;
    private String errorCode; // 1/2: 会话失效

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
