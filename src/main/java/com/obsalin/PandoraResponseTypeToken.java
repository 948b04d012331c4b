package com.obsalin;

import com.c.a.c.a_2;
import com.obsalin.entity.PandoraServerInfo;
import com.obsalin.rest.JsonResponse;

class PandoraResponseTypeToken extends
    a_2<JsonResponse<PandoraServerInfo>>
{
    final PandoraServerFetcher fetcher;

    PandoraResponseTypeToken(PandoraServerFetcher serverFetcher){
        fetcher = serverFetcher;
    }
}
