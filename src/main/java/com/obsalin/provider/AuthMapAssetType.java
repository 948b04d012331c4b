/*
 * Gson type token keeping HashMap<String, AuthProfile[]> generic so readAuthProfilesFromAssets
 * gets typed profile arrays.
 */
package com.obsalin.provider;

import com.obsalin.school.AuthProfile;

import java.util.HashMap;

class AuthMapAssetType extends com.google.gson.reflect.TypeToken<HashMap<String, AuthProfile[]>> {
    final AuthProfileFileStore store;

    AuthMapAssetType(AuthProfileFileStore store) {
        this.store = store;
    }
}
