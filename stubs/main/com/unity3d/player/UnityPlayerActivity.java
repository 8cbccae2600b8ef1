// Stands in for Unity's com.unity3d.player.UnityPlayerActivity: the engine is not part of this build.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
