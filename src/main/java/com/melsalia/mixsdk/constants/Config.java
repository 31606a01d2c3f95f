/*
 * Build identifiers of the SDK, exposed as compile-time constants.
 */
package com.melsalia.mixsdk.constants;

public class Config {
    public static final int version_code = 10014;
    public static final String version_name = "V1.5.4.210517";

    public Config() {
    }
}
