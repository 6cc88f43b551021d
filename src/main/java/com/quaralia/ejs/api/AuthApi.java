package com.quaralia.ejs.api;

/**
 * Name of the auth JS module; the app registers its implementation under it.
 */
public class AuthApi {
    public static String RegisterName = "auth";
}
