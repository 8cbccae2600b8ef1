/*
 * Handles a change of the Facebook SDK's current profile for the login fragment. A non-null new
 * profile goes to the fragment through access$900. Then, profile or not, the tracker from
 * access$1000 stops tracking.
 */
package com.obvanix.pd.UI.Account;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

class PDSDKInternationalLoginFragment$10 extends ProfileTracker {
    final /* synthetic */ PDSDKInternationalLoginFragment this$0;

    PDSDKInternationalLoginFragment$10(PDSDKInternationalLoginFragment this$0) {
        this.this$0 = this$0;
    }

    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
        if (currentProfile != null) {
            PDSDKInternationalLoginFragment.access$900(this.this$0, currentProfile);
        }
        PDSDKInternationalLoginFragment.access$1000(this.this$0).stopTracking();
    }
}
