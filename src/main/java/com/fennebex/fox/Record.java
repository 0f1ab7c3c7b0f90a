package com.fennebex.fox;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.dorvafen.mfsdk.utils.ResourceHelper;
import com.unity3d.player.UnityPlayer;

/**
 * The game's call for the record-audio alert.
 */
public class Record {

	/**
	 * Shows the alert on the UI thread of the current Unity activity. The runnable can be posted to
	 * whichever thread runs it; it uses the activity current at run time.
	 */
	public static void showRecordAudioTips() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				int recordAudioTipsID = ResourceHelper.getIdentifier(
						UnityPlayer.currentActivity, "R.string.record_audio_alert");
				new AlertDialog.Builder(UnityPlayer.currentActivity)
						.setMessage(recordAudioTipsID)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									// OK opens this app's page in the system settings, where the
									// microphone can be allowed.
									public void onClick(DialogInterface dialog, int which) {
										Activity activity = UnityPlayer.currentActivity;
										activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
												Uri.fromParts("package", activity.getPackageName(), null)));
									}
								})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									// No closes the alert.
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		});
	}
}
