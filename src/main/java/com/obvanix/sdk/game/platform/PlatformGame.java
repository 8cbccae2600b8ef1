/*
 * Keeps one GameHandle, GameLifeCycle and GameVoiceHandle per process, created when the class
 * loads; GameLifeCycle.onDestroy reaches the other two through these getters.
 */
package com.obvanix.sdk.game.platform;

public class PlatformGame {
    private static final GameHandle gameHandle = new GameHandle();
    private static final GameLifeCycle gameLifeCycle = new GameLifeCycle();
    private static final GameVoiceHandle gameVoiceHandle = new GameVoiceHandle();

    public static GameHandle getGameHandle() {
        return gameHandle;
    }

    public static GameLifeCycle getGameLifeCycle() {
        return gameLifeCycle;
    }

    public static GameVoiceHandle getGameVoiceHandle() {
        return gameVoiceHandle;
    }
}
