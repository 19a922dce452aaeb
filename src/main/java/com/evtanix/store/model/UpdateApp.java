/*
 * Latest version number and download address. UpdateVersionActivity reads it from the "version"
 * extra when no "resVersion" extra is present.
 */
package com.evtanix.store.model;

import java.io.Serializable;

public class UpdateApp implements Serializable {

    private Integer version; // 最新版本号
    private String downloadUrl; // 下载地址

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
