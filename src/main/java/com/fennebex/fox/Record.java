package com.fennebex.fox;

import com.unity3d.player.UnityPlayer;

/**
 * The game's call for the record-audio alert.
 */
public class Record {

	/**
	 * Shows the alert on the UI thread of the current Unity activity.
	 */
	public static void showRecordAudioTips() {
		UnityPlayer.currentActivity.runOnUiThread(new Record$7());
	}
}
