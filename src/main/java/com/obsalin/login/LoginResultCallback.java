/*
 * Receives the login response and stores it both as the strategy's session and in the result
 * store, then lets the strategy map its auth status to a state and an event.
 */
package com.obsalin.login;

import com.obsalin.rest.ResponseCallback;
import com.obsalin.rest.RestResponse;

/*
* 处理登录请求的结果
*/
class LoginResultCallback implements ResponseCallback<RestResponse>
{
    final RequestSimulatorAuthStrategy owner;

    LoginResultCallback(RequestSimulatorAuthStrategy owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(RestResponse resp)
    {
        // Kept before the result is handled, so that a later login or logout builds on this
        // response.
        owner.setSession(resp);
        owner.cookieStore.saveResult(resp);
        owner.handleLoginResult(resp, resp.authStatus);
    }
}
