/*
 * A background task that requests the open result with the user token, parses it with Gson and
 * stores it on PandoraActivity. Every failure becomes an exception: a non-200 status, a parse
 * error or a server error field. The catch puts that exception's message into
 * activity.errorMessage and runs openDelayRunnable immediately. On success the runnable is delayed
 * so that at least 700 ms pass from the start of the request.
 */
package com.obsalin;

import android.util.Log;

import com.google.gson.Gson;
import com.obsalin.concurrent.DelayedTaskScheduler;
import com.obsalin.entity.PandoraServerInfo;
import com.obsalin.provider2.UserTokenProvider;
import com.obsalin.rest.JsonResponse;
import com.obsalin.rest.RestClient;
import com.obsalin.rest.RestResponse;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;

class PandoraServerFetcher implements Runnable
{
  final PandoraActivity activity;

  PandoraServerFetcher(PandoraActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    try
    {
      long startTime = System.currentTimeMillis();
      // Fetch the pandora info from the back-end service.
      String userToken = activity.services.resolve(UserTokenProvider.class).getUserToken()
          .getToken();

      // The URI constructor throws on characters it rejects in the token, and the catch below
      // turns that into an error message.
      URI requestUri =
          new URI("https://203.0.113.1/pandora/open?userToken=" + userToken);

      RestClient restClient = activity.services.resolve(RestClient.class);
      RestResponse response = restClient.getWithCharset(requestUri, null, "UTF-8");

      if (response.statusCode == HttpURLConnection.HTTP_OK)
      {
        Gson gson = new Gson();

        Type responseType = new PandoraResponseTypeToken(this).getType();
        JsonResponse<PandoraServerInfo> result =
            gson.fromJson(response.body, responseType);
        // A non-null error field wins even when data is also present.
        if (result.error != null)
        {
          throw new Exception(result.error);
        }
        else
        {
          PandoraServerInfo serverInfo = result.data;
          // Missing data is only logged: neither serverInfo nor errorMessage is set, and
          // openDelayRunnable is not triggered from here.
          if (serverInfo == null)
          {
            Log.e("PandoraActivity","result == null");
          }
          else
          {
            Log.d("PandoraActivity","url:"+serverInfo.getUrl());
            Log.d("PandoraActivity","name:"+serverInfo.getType().getName());
            activity.serverInfo = serverInfo;

            // Example: a 250 ms request leaves 450 ms to schedule; a 900 ms request gives -200, so
            // the runnable runs at once.
            long interval = System.currentTimeMillis()-startTime;
            long residueTime =  (700-interval); // wait until at least 700ms have passed since the request started
            if (residueTime>0)
            DelayedTaskScheduler.schedule(residueTime,activity.openDelayRunnable);
            else activity.openDelayRunnable.run();
          }
        }
      }
      else
      {
        throw new Exception("潘多拉开小差了, 没打开:'");
      }

    }
    catch (Exception e)
    {
      activity.errorMessage = e.getMessage();
      activity.openDelayRunnable.run();
      e.printStackTrace();
    }
  }

}
