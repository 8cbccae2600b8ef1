/*
 * Looks up resource IDs by name and type in the context's own package with getIdentifier, which
 * yields 0 for a name that does not exist; RunGame finds its buttons this way.
 */
package com.obvanix.utils.PDUtils;

import android.content.Context;

public class ResourcesUtil {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    private static int get(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getLayout(String name, Context ctx) {
        return get(ctx, name, "layout");
    }

    /**
     * Uses the context kept by init, so init must come first; getLayout alone takes its context on
     * each call.
     */
    public static int getId(String name) {
        return get(context, name, "id");
    }

    public static int getString(String name) {
        return get(context, name, "string");
    }

    public static int getStyle(String name) {
        return get(context, name, "style");
    }

    public static int getDimen(String name) {
        return get(context, name, "dimen");
    }

    public static int getDrawable(String name) {
        return get(context, name, "drawable");
    }
}
