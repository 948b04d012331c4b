/*
 * Captures JsonResponse<List<App>> as a Gson Type for AppListProvider; the owner reference is
 * stored but never read here.
 */
package com.obsalin.provider2;

import com.obsalin.entity.App;
import com.obsalin.rest.JsonResponse;

import java.util.List;

class AppListTypeToken extends com.google.gson.reflect.TypeToken<JsonResponse<List<App>>> {
    final AppListProvider owner;

    AppListTypeToken(AppListProvider provider) {
        this.owner = provider;
    }
}
