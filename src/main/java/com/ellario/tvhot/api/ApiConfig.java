/*
 * Holds the base address for API requests in a non-final static field.
 */
package com.ellario.tvhot.api;

public class ApiConfig {
    public static String baseUrl = "http://ratings-api.example/api/";
}
