/*
 * Captures the generic type List<App> for Gson so the app-list repository can decode its stored
 * JSON array into App objects.
 */
package com.obsalin.provider;

import com.google.gson.reflect.TypeToken;
import com.obsalin.entity.App;

import java.util.List;

class AppListTypeToken extends TypeToken<List<App>> {
    final SystemAppRepository repository;

    AppListTypeToken(SystemAppRepository repository) {
        this.repository = repository;
    }
}
