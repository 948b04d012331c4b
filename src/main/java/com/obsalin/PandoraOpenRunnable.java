/*
 * Opens the fetched server page. For type 101 the current user token is appended, e.g. url +
 * "?userToken=abc"; other types open the url unchanged.
 */
package com.obsalin;

import com.obsalin.di.Injector;
import com.obsalin.provider2.UserTokenProvider;

class PandoraOpenRunnable implements Runnable
{
  final PandoraActivity activity;

  PandoraOpenRunnable(PandoraActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    // Without serverInfo this does nothing.
    if (activity.serverInfo != null)
    {
      if ( activity.serverInfo.getType().getId() == 101 )
      {
        // 需要增加userToken参数
        String token = Injector.getInstance().resolve( UserTokenProvider.class ).getUserToken().getToken();
        activity.openWebPage( activity.serverInfo.getUrl()+"?userToken="+token );
      }
      else activity.openWebPage(activity.serverInfo.getUrl());
      activity.finish();
    }
  }

}
