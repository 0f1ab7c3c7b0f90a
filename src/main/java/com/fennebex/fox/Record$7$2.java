package com.fennebex.fox;

import android.content.DialogInterface;

/**
 * No on the record-audio alert: closes it.
 */
class Record$7$2 implements DialogInterface.OnClickListener {
	final Record$7 this$0;

	Record$7$2(Record$7 alert) {
		this$0 = alert;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
