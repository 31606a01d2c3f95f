/*
 * Both lookups go through getIdentifier in the context's own package.
 */
package com.valvobex.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app package, so the centre's code needs no R class.
 */
public class ResourceHelper {

    public static int getIdByName(Context context, String type, String name) {
        // Answers 0 when no resource has that name and type, and getStringById then fails on that
        // id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringById(Context context, String name) {
        return context.getString(getIdByName(context, "string", name));
    }
}
