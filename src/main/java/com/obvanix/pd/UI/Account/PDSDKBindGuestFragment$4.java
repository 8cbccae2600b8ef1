/*
 * Reacts to one Facebook profile change: a non-null new profile goes to access$300, and tracking
 * then stops even when the new profile is null.
 */
package com.obvanix.pd.UI.Account;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

class PDSDKBindGuestFragment$4
  extends ProfileTracker
{
  final PDSDKBindGuestFragment this$0;
  
  PDSDKBindGuestFragment$4(PDSDKBindGuestFragment fragment)
  {
    this.this$0 = fragment;
  }
  
  protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
  {
    if (currentProfile != null) {
      PDSDKBindGuestFragment.access$300(this$0, currentProfile);
    }
    PDSDKBindGuestFragment.access$400(this$0).stopTracking();
  }
}
