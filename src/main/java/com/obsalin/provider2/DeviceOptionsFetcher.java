/*
 * Requests device options asynchronously from a fixed URL. DeviceOptionsCallback stores the result
 * in deviceStore and then runs the given callback.
 */
package com.obsalin.provider2;

import com.obsalin.di.Inject;
import com.obsalin.provider.DeviceOptionsRepository;
import com.obsalin.rest.RestClient;
import com.obsalin.rest.RestConstants;

import java.net.URI;

public class DeviceOptionsFetcher implements RestConstants {
    public static final String DEVICE_OPTIONS_URL = "http://203.0.113.10/device/options";

    @Inject
    private RestClient restClient;

    @Inject
    DeviceOptionsRepository deviceStore;

    /**
     * A failure to start the request is printed, and the callback never runs.
     */
    public void fetchDeviceOptions(Runnable callback) {
        try {
            restClient.getAsync(new URI(DEVICE_OPTIONS_URL), new DeviceOptionsCallback(this, callback), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
