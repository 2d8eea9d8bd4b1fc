/*
 * Holds the server base address that the API classes prepend to endpoint paths.
 */
package com.bs.health.baoShouApi;

/**
 *  后台服务器地址
 */
public class RequestURL {
    public static String requestURL = "https://api.health-app.example";
}
