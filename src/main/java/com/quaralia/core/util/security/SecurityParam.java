package com.quaralia.core.util.security;

import com.quaralia.core.net.OkHttpUtil;

/**
 * The credentials a network service's interceptors may send, read at request time.
 */
public class SecurityParam {
    /** The Authorization header value for the current token, "" when there is none. */
    public String getAuthorization() {
        return OkHttpUtil.getHeaderToken();
    }
}
