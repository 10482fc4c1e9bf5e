/*
 * Returns a fixed API base URL and two host names as constants, with no configuration or
 * switching.
 */
package org.velreren.context.config;

public class ApiHosts {

    public static String getApiBaseUrl() {
        return "http://api.media.example/api/";
    }

    public static String getIfaceHost2() {
        return "api2.media.example";
    }

    public static String getIfaceHost() {
        return "api.media.example";
    }
}
