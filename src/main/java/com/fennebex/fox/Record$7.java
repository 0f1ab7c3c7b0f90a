package com.fennebex.fox;

import android.support.v7.app.AlertDialog;

import com.dorvafen.mfsdk.utils.ResourceHelper;
import com.unity3d.player.UnityPlayer;

/**
 * Runnable so the alert can be posted to whichever thread runs it; it uses the activity current at
 * run time.
 */
class Record$7 implements Runnable {
	Record$7() {
	}

	public void run() {
		int recordAudioTipsID = ResourceHelper.getIdentifier(
				UnityPlayer.currentActivity, "R.string.record_audio_alert");
		new AlertDialog.Builder(UnityPlayer.currentActivity)
				.setMessage(recordAudioTipsID)
				.setPositiveButton(android.R.string.ok,
						new Record$7$1(this))
				.setNegativeButton(android.R.string.no,
						new Record$7$2(this)).create().show();
	}
}
