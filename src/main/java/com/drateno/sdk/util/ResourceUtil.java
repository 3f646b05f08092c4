/*
 * Looks up resource ids by name and type in the app's package through Resources.getIdentifier,
 * which returns 0 when nothing matches. The resources and package name come from the first context
 * given and are kept in static fields, so later calls reuse them even when passed other contexts.
 */
package com.drateno.sdk.util;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceUtil {
    private static String packageName;
    private static Resources resources;


    private static final int getResourceId(Context context, String string, String resourceType) {

        if (resources == null) {
            resources = context.getResources();
        }
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return resources.getIdentifier(string, resourceType, packageName);
    }

    public static final int getDrawableId(Context context, String string) {
        return getResourceId(context, string, "drawable");
    }

    public static final int getViewId(Context context, String string) {
        return getResourceId(context, string, "id");
    }

    public static final int getLayoutId(Context context, String string) {
        return getResourceId(context, string, "layout");
    }
}
