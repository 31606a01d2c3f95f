/*
 * Resolves resource names to ids at run time, so SDK code can find layouts, views and drawables by
 * name in the host app's package.
 */
package com.melsalia.mixsdk.utils;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's package; 0 when there is none.
 */
public class ResourceUtil {

    private ResourceUtil() {
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier gives 0 for an unknown name, so callers must check the id before using it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
