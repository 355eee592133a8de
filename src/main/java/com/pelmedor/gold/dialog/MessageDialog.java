/*
 * A plain Android dialog: every constructor inflates the same message_dialog_view layout through
 * initView, and as a click listener it closes itself on any click it is given.
 */
package com.pelmedor.gold.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelmedor.gold.R;

public class MessageDialog extends Dialog implements View.OnClickListener {

	public MessageDialog(Context context) {
		super(context);
		initView(context, "",false);
	}

	public MessageDialog(Context context, String message,boolean isSuccess) {
		super(context);
		initView(context, message,isSuccess);
	}

	public MessageDialog(Context context, String message) {
		super(context);
		initView(context, message,false);
	}

	
	private void initView(Context context, String message,boolean isSuccess) {
		setContentView(R.layout.message_dialog_view);
	}

	@Override
	public void onClick(View v) {
		// The clicked view is never checked, so any view this listener is attached to closes the
		// dialog.
		dismiss();
	}

}
