/*
 * Holds the update service's JSON reply as Gson maps it through the SerializedName keys. It
 * carries a status code, a message and a data object with version name, release note, app URL,
 * download URL and a force flag. UpdateSDK reads only the release note and the two URLs.
 */
package com.gardavex.update.model;

import com.google.gson.annotations.SerializedName;
import com.hujiang.restvolley.webapi.RestVolleyModel;

public class UpdateResultModel extends RestVolleyModel {
    @SerializedName("code")
    private int mCode;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("data")
    private DataBean mData = new DataBean();

    @Override
    public int successCode() {
        // Reports 0 to the RestVolleyModel base as the success value of code.
        return 0;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public DataBean getData() {
        return mData;
    }

    public void setData(DataBean data) {
        this.mData = data;
    }

    /**
     * Its two URLs decide what the update dialog's accept button does.
     */
    public static class DataBean {
        @SerializedName("versionName")
        private String mVersionName;
        @SerializedName("releaseNote")
        private String mReleaseNote;
        @SerializedName("appUrl")
        private String mAppUrl;
        @SerializedName("downloadUrl")
        private String mDownloadUrl;
        @SerializedName("isForce")
        private boolean mIsForce;

        public String getVersionName() {
            return mVersionName;
        }

        public void setVersionName(String versionName) {
            this.mVersionName = versionName;
        }

        public String getReleaseNote() {
            return mReleaseNote;
        }

        public void setReleaseNote(String releaseNote) {
            this.mReleaseNote = releaseNote;
        }

        public String getAppUrl() {
            return mAppUrl;
        }

        public void setAppUrl(String appUrl) {
            this.mAppUrl = appUrl;
        }

        public String getDownloadUrl() {
            return mDownloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.mDownloadUrl = downloadUrl;
        }

        public boolean isIsForce() {
            return mIsForce;
        }

        public void setIsForce(boolean isForce) {
            this.mIsForce = isForce;
        }
    }

    /**
     * DataBean has no toString of its own, so mData prints as its class name and hash code in the
     * failure log.
     */
    @Override
    public String toString() {
        return "UpdateResultModel{" +
                "mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                ", mData=" + mData +
                '}';
    }
}
