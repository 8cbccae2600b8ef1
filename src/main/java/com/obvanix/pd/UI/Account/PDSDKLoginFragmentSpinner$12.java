/*
 * Watches Facebook profile changes for the fragment: a non-null new profile is passed on through
 * access$1700, and tracking then stops on the tracker from access$1800 even when no profile
 * arrived.
 */
package com.obvanix.pd.UI.Account;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

class PDSDKLoginFragmentSpinner$12 extends ProfileTracker {
    final PDSDKLoginFragmentSpinner fragment;

    PDSDKLoginFragmentSpinner$12(final PDSDKLoginFragmentSpinner fragment) {

        this.fragment = fragment;
    }

    protected void onCurrentProfileChanged(final Profile oldProfile, final Profile currentProfile) {
        if (currentProfile != null) {
            PDSDKLoginFragmentSpinner.access$1700(this.fragment, currentProfile);
        }
        PDSDKLoginFragmentSpinner.access$1800(this.fragment).stopTracking();
    }
}
