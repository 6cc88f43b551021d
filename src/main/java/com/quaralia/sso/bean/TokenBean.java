package com.quaralia.sso.bean;

/**
 * The SSO token as the server sends it; expires_since1970 (ms) is added when it is saved.
 */
public class TokenBean {
    public String access_token;
    public String refresh_token;
    public int expires_in;
    public long expires_since1970;
}
