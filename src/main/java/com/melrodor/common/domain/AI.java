/*
 * Plain data holder for one installed app's package name, app name, version, status and time, all
 * kept as strings with no checks in the setters.
 */
package com.melrodor.common.domain;

/**
 * One installed app as the app list stores it.
 */
public class AI {

    /**
     * Every field starts as "", so a getter returns null only after its setter was given null.
     */
    private String packageName = "";
    private String appName = "";
    private String version = "";
    private String status = "";
    private String time = "";

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
