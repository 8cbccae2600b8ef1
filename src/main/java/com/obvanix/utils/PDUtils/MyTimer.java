/*
 * getTimer hands every caller the same fixed long, 3000.
 */
package com.obvanix.utils.PDUtils;

public class MyTimer {

    public static long getTimer() {
        return 3000;
    }
}
