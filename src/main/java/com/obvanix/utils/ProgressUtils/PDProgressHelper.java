/*
 * Shows one shared, non-cancelable ProgressDialog with a message and dismisses it on request.
 */
package com.obvanix.utils.ProgressUtils;

import android.app.ProgressDialog;
import android.content.Context;

public class PDProgressHelper {

    private static final PDProgressHelper instance = new PDProgressHelper();
    private ProgressDialog hud;

    public static PDProgressHelper getInstance() {
        return instance;
    }

    public void showHud(Context context, String msg) {
        // Dismisses any dialog still showing first, so only one is tracked and none is left open
        // without a reference.
        hideHud();
        hud = new ProgressDialog(context);
        hud.setMessage(msg);
        hud.setCancelable(false);
        hud.show();
    }

    public void hideHud() {
        if (hud != null) {
            hud.dismiss();
            hud = null;
        }
    }
}
