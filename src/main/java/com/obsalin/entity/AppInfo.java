/*
 * Carries a launcher grid cell through Intents and bundles. writeToParcel and CREATOR must keep
 * the same order: className, packageName, then the app as JSON text or null. Gson serialises the
 * server app, so App itself needs no Parcelable support.
 */
package com.obsalin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A cell of the launcher grid: a local activity (className, packageName), or a server app held in
 * app, whose className is null. className "treehole" marks the treehole cell.
 */
public class AppInfo implements Parcelable {
    public String className;
    public String packageName;
    public App app;

    public AppInfo() {
    }

    public AppInfo(String className, String packageName) {
        this.className = className;
        this.packageName = packageName;
    }

    public AppInfo(App app) {
        this.app = app;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The server app travels as its JSON. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(packageName);
        // A null app is written as a null string, and createFromParcel maps it back to null rather
        // than parsing it.
        dest.writeString(app == null ? null : new Gson().toJson(app));
    }

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            // Java evaluates the two readString calls left to right, so className is read first,
            // matching the write order.
            AppInfo info = new AppInfo(source.readString(), source.readString());
            String appJson = source.readString();
            info.app = appJson == null ? null : new Gson().fromJson(appJson, App.class);
            return info;
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
