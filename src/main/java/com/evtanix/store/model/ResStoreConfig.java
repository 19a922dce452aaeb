/*
 * Holds a store's opening configuration as a mutable bean with no logic. open and showTradeFlow
 * are primitive booleans, so they read false until set, while version is a Long that stays null
 * until set; openTime is kept as an unparsed String.
 */
package com.evtanix.store.model;

public class ResStoreConfig {
    // 门店编号
    private String storeId;
    //是否营业
    private boolean open;
    //开启配置数据版本号
    private Long version;
    //每日营业开启时间
    private String openTime;
    //休息理由/倒计时提示
    private String closeReason;
    //是否展示交易流
    private boolean showTradeFlow;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Returned as the wrapper Long, so comparing versions needs a null check before unboxing.
     */
    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }

    public boolean isShowTradeFlow() {
        return showTradeFlow;
    }

    public void setShowTradeFlow(boolean showTradeFlow) {
        this.showTradeFlow = showTradeFlow;
    }
}
