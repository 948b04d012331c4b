/*
 * Gson type token that keeps ArrayList<AppInfo> as a generic type for deserializing the stored
 * list.
 */
package com.obsalin.provider;

import com.obsalin.entity.AppInfo;

import java.util.ArrayList;

class AppInfoListType extends com.google.gson.reflect.TypeToken<ArrayList<AppInfo>> {
    final AppInfoRepository repository;

    AppInfoListType(AppInfoRepository repository) {
        this.repository = repository;
    }
}
