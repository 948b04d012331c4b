/*
 * Keeps the JsonResponse<Map<String, String>> type for Gson in DeviceOptionsCallback. The outer
 * reference is only stored.
 */
package com.obsalin.provider2;

import com.obsalin.rest.JsonResponse;

import java.util.Map;

class DeviceOptionsTypeToken extends com.google.gson.reflect.TypeToken<JsonResponse<Map<String, String>>> {
    final DeviceOptionsCallback outer;

    DeviceOptionsTypeToken(DeviceOptionsCallback outer)
    {
        this.outer = outer;
    }
}
