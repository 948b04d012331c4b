/*
 * decode trims its input and returns text starting with { or [ unchanged. Anything else goes
 * through the MIME decoder, which skips line breaks. encode writes single-line Base64, which never
 * starts with those characters, so encode then decode returns the input JSON.
 */
package com.obsalin.provider;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The storage format of the auth profiles, in prefs and in the bundled school map: the JSON's
 * UTF-8 bytes in Base64. Plain JSON, which some writers store, reads as it is.
 */
final class Codec {

    private Codec() {
    }

    static String encode(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String stored) {
        String text = stored.trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            return text;
        }
        return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
