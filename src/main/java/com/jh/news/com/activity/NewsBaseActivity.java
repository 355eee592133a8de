/*
 * Base activity for news screens that adds shared UI helpers on top of BaseRootActivity: one
 * reused toast, exit and no-network dialogs, a single progress dialog, and full-screen and cursor
 * helpers. The isPaused flag is set in onPause and cleared in onStart, and it gates every toast.
 * The no-network dialog from checkNewWork goes through the legacy showDialog/onCreateDialog path
 * under the id showNetDialog. Subclasses can override cancelWhenPause to keep the toast visible
 * after pausing.
 */
package com.jh.news.com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jh.common.appmanager.BaseRootActivity;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.activity.NewsTTSDialog;

public class NewsBaseActivity extends BaseRootActivity {
	protected boolean isPaused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so subclasses call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Hook for subclasses: returning false leaves the current toast showing when the activity
	 * pauses.
	 */
	protected boolean cancelWhenPause() {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared again only in onStart, so a toast requested between onPause and the next onStart
		// is dropped.
		isPaused = true;
		if (toast != null && cancelWhenPause()) {
			toast.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isPaused = false;
	}

	// ####################提示########################
	private static final int showNetDialog = 103;

	/**
	 * Shared by both show methods; once created its duration never changes, so a toast first made
	 * by showToastShort stays short even when later shown through showToastLong.
	 */
	private Toast toast;

	public void showToastShort(String mess) {
		if (!isPaused) {
			if (toast != null) {
				// Reusing the toast replaces its text instead of queueing a second toast behind
				// it.
				toast.setText(mess);
			} else {
				toast = Toast.makeText(this, mess, Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}

	public void showToastLong(String mess) {
		if (!isPaused) {
			if (toast != null) {
				toast.setText(mess);
			} else {
				toast = Toast.makeText(this, mess, Toast.LENGTH_LONG);
			}
			toast.show();
		}
	}

	public void showNetError() {
		showToastShort(getString(R.string.web_error));
	}

	@Override
	public void init() {
	}

	@Override
	public void showToast(String mess) {
		showToastShort(mess);
	}

	// ###################提示############################
	// ###################对话框############################
	public void showExitDialog(Context context) {
		// Left button closes the dialog and finishes this activity; right button only closes it.
		// Errors from dismiss and show are printed and otherwise ignored.
		final NewsDialog dialog = new NewsDialog(context,
				getString(R.string.exit_app), true);
		dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				NewsBaseActivity.this.finish();
			}
		});
		dialog.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showExitDialog(final Activity context, final Runnable enter) {
		final NewsDialog dialog = new NewsDialog(context,
				getString(R.string.exit_app), true);
		dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Confirming only dismisses the dialog and runs the given runnable on the passed
				// activity's UI thread; nothing is finished here.
				context.runOnUiThread(enter);
			}
		});
		dialog.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ###################对话框############################

	public void show(Class classname) {
		// Starts the given activity class with an otherwise empty explicit intent.
		Intent intent = new Intent();
		intent.setClass(this, classname);
		startActivity(intent);
	}

	// 对话框
	private ProgressDialog progressDialog;

	protected void showProgressDialog(String title, String msg) {
		if (!isFinishing()) {
			// Only one progress dialog exists at a time: while one is open, later calls are
			// ignored, including their new title and message, until closeProgressDialog clears the
			// field.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(title);
				progressDialog.setMessage(msg);
				progressDialog.show();
			}
		}
	}

	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The managed-dialog API caches the dialog built here per id, so showNetWorkDialog runs
		// once for showNetDialog and later showDialog calls reuse that instance.
		if (id == showNetDialog)
			return showNetWorkDialog();
		return super.onCreateDialog(id);
	}

	/**
	 * 没有网络时提示
	 */
	public boolean checkNewWork(boolean showDialog) {
		// Returns availability whether or not a dialog is shown; the dialog appears only when
		// offline and showDialog is true.
		boolean result = NetworkUtils.isNetworkAvailable(this);
		if (!result && showDialog)
			showDialog(showNetDialog);
		return result;
	}

	public boolean checkNewsContentNewWork(boolean showDialog,
			final Activity activity, final boolean exist) {
		boolean result = NetworkUtils.isNetworkAvailable(this);
		if (!result && showDialog)
			showNewsContentNetWorkDialog(activity, exist);
		return result;
	}

	public void showNewsContentNetWorkDialog(final Activity activity,
			final boolean exist) {
		final NewsDialog dialog = new NewsDialog(this,
				getString(R.string.web_ungeilivable), true);
		dialog.setLeftMsg(getString(R.string.setting));
		dialog.setRightMsg(getString(R.string.cancel));
		dialog.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system settings screen, then dismisses the dialog.
				startActivity(new Intent(Settings.ACTION_SETTINGS));
				dialog.dismiss();
			}
		});
		dialog.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// When exist is false, cancelling also finishes the passed activity, which can
				// differ from this one.
				if (!exist) {
					activity.finish();
				}
			}
		});
		dialog.show();

	}

	public Dialog showNetWorkDialog() {

		final NewsDialog dialog = new NewsDialog(this,
				getString(R.string.web_ungeilivable), true);
		dialog.setLeftMsg(getString(R.string.setting));
		dialog.setRightMsg(getString(R.string.cancel));
		dialog.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
				dialog.dismiss();
			}
		});
		dialog.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Returned unshown; the managed-dialog framework shows it after onCreateDialog hands it
		// over.
		return dialog;
	}

	public void showNotSupportTTSDialog() {
		final NewsTTSDialog dialog = new NewsTTSDialog(this, true);
		dialog.setLeftMsg(getString(R.string.setting));
		dialog.setRightMsg(getString(R.string.cancel));
		dialog.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					// Tries the text-to-speech settings action first and falls back to general
					// settings if starting it throws, such as ActivityNotFoundException where that
					// screen is absent.
					startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
				} catch (Exception e) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			}
		});
		dialog.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	protected void setFullScreen() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	protected void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the fullscreen bit and keeps every other window flag as it was.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	public void setEditTextCursorLocation(EditText editText) {
		CharSequence text = editText.getText();
		// Only spannable text can hold a selection; the cursor goes after the last character, for
		// example at index 5 for a 5-character text.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}


}
