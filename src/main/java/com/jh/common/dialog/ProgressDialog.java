/*
 * Shows a modal loading dialog built from the process_dialog layout and style, holding a message
 * text, a progress bar and a container whose padding can be set. Each constructor funnels into the
 * three-argument one, which sets the layout, looks up the views, then applies the message and the
 * cancelable flag.
 */
package com.jh.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jh.common.test.R;

public class ProgressDialog extends Dialog {
    private TextView mMessage;

    private Context mContext;
    private LinearLayout progressDialogLL;
    private ProgressBar dialog_progressbar;

    /**
     * Defaults to the loading string and to a dialog that cannot be cancelled.
     */
    public ProgressDialog(Context context) {
        this(context, context.getString(R.string.loading), false);
    }

    public ProgressDialog(Context context, String message) {
        this(context, message, false);
    }

    public ProgressDialog(Context context, boolean cancable) {
        this(context,context.getString(R.string.loading),cancable);
    }

    /**
     * The layout must be set before init so findViewById finds the views, and setMessage must
     * follow init because mMessage is null until then.
     */
    public ProgressDialog(Context context, String message, boolean cancalble) {
        super(context, R.style.process_dialog);
        this.setContentView(R.layout.process_dialog);
        this.mContext = context;
        init(context);
        setMessage(message);
        setCancelable(cancalble);
    }

    private void init(Context context) {
        this.mContext = context;
        // Touches outside never dismiss it, even when cancelable is later set to true.
        this.setCanceledOnTouchOutside(false);
        mMessage = (TextView) findViewById(R.id.progress_dialog_message);
        progressDialogLL = (LinearLayout) findViewById(R.id.progressdialog_ll);
        dialog_progressbar = (ProgressBar) findViewById(R.id.progress_dialog_processbar);
    }

    public void setProgressBarVisible(int visibleStatus) {
        if (dialog_progressbar != null)
            dialog_progressbar.setVisibility(visibleStatus);
    }

    public void setProgressDialogLLPadding(int left, int top, int right,
                                           int bottom) {
        if (progressDialogLL != null)
            progressDialogLL.setPadding(left, top, right, bottom);
    }

    public void setProgressStyle(int styleSpinner) {

    }

    public void setMessage(String string) {
        mMessage.setText(string);
    }

}
