/*
 * Gson type token for HashMap<String, AuthProfile[]>, used by readAuthProfiles after decoding the
 * asset text.
 */
package com.obsalin.provider;

import com.obsalin.school.AuthProfile;

import java.util.HashMap;

class AuthMapFileType extends com.google.gson.reflect.TypeToken<HashMap<String, AuthProfile[]>> {
    final AuthProfileFileStore store;

    AuthMapFileType(AuthProfileFileStore store) {
        this.store = store;
    }
}
