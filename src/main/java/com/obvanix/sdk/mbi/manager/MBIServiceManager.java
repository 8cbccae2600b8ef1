/*
 * Keeps the application context given to init; MBILogManager posts no events while it is still
 * null.
 */
package com.obvanix.sdk.mbi.manager;

import android.content.Context;

public class MBIServiceManager {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
