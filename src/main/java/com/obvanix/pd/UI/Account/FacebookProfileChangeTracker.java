/*
 * Reacts to a Facebook profile change by passing the new profile, when it is not null, to the
 * fragment's login view, then stops the fragment's profile tracker whether or not the profile was
 * null.
 */
package com.obvanix.pd.UI.Account;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

class FacebookProfileChangeTracker extends ProfileTracker {
    final PDSDKMainFragment fragment;

    FacebookProfileChangeTracker(PDSDKMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
        if (currentProfile != null)
            fragment.updateFBLoginView(currentProfile);
        fragment.getProfileTracker().stopTracking();
    }
}
