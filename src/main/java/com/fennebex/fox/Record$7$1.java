package com.fennebex.fox;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

/**
 * OK on the record-audio alert: opens this app's page in the system settings, where the
 * microphone can be allowed.
 */
class Record$7$1 implements DialogInterface.OnClickListener {
	final Record$7 this$0;

	Record$7$1(Record$7 alert) {
		this$0 = alert;
	}

	public void onClick(DialogInterface dialog, int which) {
		Activity activity = UnityPlayer.currentActivity;
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null)));
	}
}
