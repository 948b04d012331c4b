package com.obsalin.provider2;

import com.obsalin.rest.JsonResponse;

class TokenResponseTypeToken extends com.c.a.c.a_2<JsonResponse<String>> {
    final UserTokenProvider owner;

    TokenResponseTypeToken(UserTokenProvider provider) {
        this.owner = provider;
    }
}
