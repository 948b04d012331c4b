package com.obsalin.applauncher;

import java.util.HashMap;

class MapTypeToken extends com.c.a.c.a_2<HashMap<String, String>> {

    final UserActivateHandler handler;

    MapTypeToken(UserActivateHandler activateHandler) {
        handler = activateHandler;
    }
}
