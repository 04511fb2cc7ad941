/*
 * Progress dialog that shows itself as soon as it is constructed and ignores the back key and
 * outside touches while visible. It registers with DialogManager under the progress type, which
 * dismisses any older progress dialog and lets dismissProgress find this one.
 */
package com.garmevex.sdklib.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ProgressView extends ProgressDialog {

	public ProgressView(Activity context) {
		super(context);

		init();
	}

	public ProgressView(Context context) {
		super(context);

		init();
	}

	private void init() {
		setMessage("加载中...");
        show();
        setCanceledOnTouchOutside(false);

		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// swallow the back key while the progress is showing
				if(keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
					return true;
				}

				return false;
			}
		});

		DialogManager.checkDialog(this, DialogManager.DIALOG_PROGRESS);

	}

}
