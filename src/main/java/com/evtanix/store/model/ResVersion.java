/*
 * Latest version name and its download address. It is Serializable, so UpdateVersionActivity can
 * receive it as the "resVersion" extra.
 */
package com.evtanix.store.model;

import java.io.Serializable;

public class ResVersion implements Serializable {

    private String currentVersion; // 最新版本名
    private String downloadUrl; // 下载地址

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
