/*
 * Holds the latest-version answer: a version number, an Android download URL, and the isUpdate
 * flag. It has no setters and no constructor arguments, so its fields are filled only by code that
 * writes fields directly. toString lists all three.
 */
package cn.galdatro.pkmbShop.bean;

/**
 * 最新版本。isUpdate 为 1 时强制更新
 */
public class AppVersionBean {
    private long versionNum;
    private String androidUrl;
    private int isUpdate;

    public long getVersionNum() {
        return versionNum;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    @Override
    public String toString() {
        return "AppVersionBean{" +
                "versionNum=" + versionNum +
                ", androidUrl='" + androidUrl + '\'' +
                ", isUpdate=" + isUpdate +
                '}';
    }
}
