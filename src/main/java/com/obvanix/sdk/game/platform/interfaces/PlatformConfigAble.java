/*
 * Declares no members, so a class can implement it without adding any method.
 */
package com.obvanix.sdk.game.platform.interfaces;

public interface PlatformConfigAble {
}
