/*
 * Subclasses Gson's TypeToken so that getType yields the full generic type
 * JsonResponse<PandoraServerInfo>, which Gson needs to fill data.
 */
package com.obsalin;

import com.google.gson.reflect.TypeToken;
import com.obsalin.entity.PandoraServerInfo;
import com.obsalin.rest.JsonResponse;

class PandoraResponseTypeToken extends
    TypeToken<JsonResponse<PandoraServerInfo>>
{
    final PandoraServerFetcher fetcher;

    PandoraResponseTypeToken(PandoraServerFetcher serverFetcher){
        fetcher = serverFetcher;
    }
}
