package com.game.sdk.comon.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Stand-in for the Vietnamese channel SDK's device helper: sets the app's locale. */
public class DeviceUtils {
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
