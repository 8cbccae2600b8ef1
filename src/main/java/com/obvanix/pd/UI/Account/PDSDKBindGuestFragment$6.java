/*
 * Closes the fragment with dismissAllowingStateLoss, which is allowed even after the host's state
 * has been saved.
 */
package com.obvanix.pd.UI.Account;

class PDSDKBindGuestFragment$6
  implements Runnable
{
  final PDSDKBindGuestFragment this$0;
  
  PDSDKBindGuestFragment$6(PDSDKBindGuestFragment fragment)
  {
    this.this$0 = fragment;
  }
  
  public void run()
  {
    this$0.dismissAllowingStateLoss();
  }
}
