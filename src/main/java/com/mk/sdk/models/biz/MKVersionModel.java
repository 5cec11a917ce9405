/*
 * Carries the version status code and the download address taken from an init response.
 */
package com.mk.sdk.models.biz;

public class MKVersionModel {
    /**
     * Starts as an empty string, so getDownloadUrl returns empty rather than null unless a setter
     * passes null.
     */
    private String _downloadUrl = "";
    private int _versionStatus;

    /**
     * 当前版本软件状态
     *
     * @return int
     */
    public int getVersionStatus() {
        return _versionStatus;
    }

    public void setVersionStatus(int versionStatus) {
        this._versionStatus = versionStatus;
    }


    /**
     * @return java.lang.String 下载地址
     */
    public String getDownloadUrl() {
        return _downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this._downloadUrl = downloadUrl;
    }

}
