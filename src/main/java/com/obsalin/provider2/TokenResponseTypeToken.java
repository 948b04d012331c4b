/*
 * Captures JsonResponse<String> as a Gson Type for the activation response in UserTokenProvider;
 * owner is kept but not read.
 */
package com.obsalin.provider2;

import com.obsalin.rest.JsonResponse;

class TokenResponseTypeToken extends com.google.gson.reflect.TypeToken<JsonResponse<String>> {
    final UserTokenProvider owner;

    TokenResponseTypeToken(UserTokenProvider provider) {
        this.owner = provider;
    }
}
