/*
 * Results of a login or logout attempt, with separate inner-network and outer-network failure
 * cases.
 */
package com.obsalin.school;

public enum AuthStatus {
    LOGIN_SUCCESS, LOGIN_FAIL, ALREADY_ONLINE_NO_KICK, ALREADY_ONLINE,

    LOGOUT_SUCCESS, LOGOUT_FAIL, NETWORK_EXCEPTION,
    INNER_ALREADY_ONLINE_NO_KICK, INNER_LOGIN_FAIL, INNER_TIME_LIMIT, INNER_TOO_MANY,
    OUTER_TOO_MANY, OUTER_LOGIN_FAIL,
}
