/*
 * Handles the async device-options response: it parses the body as a JsonResponse with a string
 * map and saves the map to DeviceOptionsRepository. Only after that does it run the caller's
 * Runnable.
 */
package com.obsalin.provider2;

import com.google.gson.Gson;

import com.obsalin.rest.JsonResponse;
import com.obsalin.rest.RestResponse;
import com.obsalin.rest.ResponseCallback;

import java.lang.reflect.Type;
import java.util.Map;

class DeviceOptionsCallback implements ResponseCallback<RestResponse> {
    final DeviceOptionsFetcher outer;
    final Runnable callback;

    DeviceOptionsCallback(DeviceOptionsFetcher outer,
                          Runnable callback)
    {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onResult(RestResponse param)
    {
        try {
            Gson gson = new Gson();
            Type typeToken = new DeviceOptionsTypeToken(this).getType();
            JsonResponse<Map<String, String>> response = gson.fromJson(param.body, typeToken);
            // Throwing here skips both the save and the callback. Any failure, including a null
            // body, is only printed.
            if (response.error != null) {
                throw new Exception(response.error);
            }
            // save to repository
            outer.deviceStore.saveOptions(response.data);
            callback.run();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
