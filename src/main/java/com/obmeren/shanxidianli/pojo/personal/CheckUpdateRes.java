/*
 * Bean for the update check reply; every field is text, versionCode included, so comparing it with
 * the installed integer code needs parsing first.
 */
package com.obmeren.shanxidianli.pojo.personal;

/**
 * The server's latest-version reply: version code and name, release notes, apk file name and path.
 */
public class CheckUpdateRes {
    private String versionCode;
    private String versionName;
    private String remarks;
    private String apkName;
    /**
     * Stored apart from apkName; joining the two into a download location is left to the caller.
     */
    private String path;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
