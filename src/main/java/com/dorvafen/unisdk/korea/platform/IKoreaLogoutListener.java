/*
 * Logout notice; KoreaFactory hands the same listener to every login platform, so it may fire more
 * than once.
 */
package com.dorvafen.unisdk.korea.platform;

public interface IKoreaLogoutListener {
    void onSuccess();
}
