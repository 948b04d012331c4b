/*
 * Gson type token capturing HashMap<String, String>, so activation replies parse as string pairs.
 */
package com.obsalin.applauncher;

import java.util.HashMap;

class MapTypeToken extends com.google.gson.reflect.TypeToken<HashMap<String, String>> {

    final UserActivateHandler handler;

    MapTypeToken(UserActivateHandler activateHandler) {
        handler = activateHandler;
    }
}
