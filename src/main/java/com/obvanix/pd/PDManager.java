/*
 * Lazily created singleton that keeps the application context and the manifest settings, and
 * starts the resource, account database and MBI helpers. init must run before getPdInfo or
 * getContext return anything but null.
 */
package com.obvanix.pd;

import android.content.Context;

import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.utils.PDUtils.ResourcesUtil;

public class PDManager {

    private static PDManager instance;
    private Context context;
    private PdInfo pdInfo;

    public static synchronized PDManager getInstance() {
        if (instance == null) {
            instance = new PDManager();
        }
        return instance;
    }

    public void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        // The check is on the application context, so calls from several activities of the same
        // app run the setup only once.
        if (app == context) {
            return;
        }
        context = app;
        pdInfo = new PdInfo(app);
        ResourcesUtil.init(app);
        PDDBManager.init(app);
        MBIServiceManager.init(app);
    }

    public PdInfo getPdInfo() {
        return pdInfo;
    }

    public Context getContext() {
        return context;
    }
}
