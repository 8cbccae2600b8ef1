/*
 * One shared instance reads the domain area from PDManager's info on every call and keeps no copy.
 */
package com.obvanix.utils.PDUtils;

import com.obvanix.pd.PDManager;

public class PDAppInfoUtils {

    private static final PDAppInfoUtils instance = new PDAppInfoUtils();

    public static PDAppInfoUtils getInstance() {
        return instance;
    }

    public String getPDDoMainArea() {
        return PDManager.getInstance().getPdInfo().getPDDoMainArea();
    }
}
