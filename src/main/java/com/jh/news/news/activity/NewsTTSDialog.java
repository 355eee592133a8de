/*
 * Two-button dialog with the process_dialog style and the news__tts_dialog layout. Callers set
 * each button's text and click listener. A touch outside never cancels it, and the constructor
 * flag decides whether it is cancelable at all. The button listeners do not close the dialog, so
 * each listener must dismiss it itself.
 */
package com.jh.news.news.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jh.news.R;

public class NewsTTSDialog extends Dialog{
	
    private Button mLeftButton ;
    private Button mRightButton;
    private TextView mMessage;
    private Context mContext ;
    public NewsTTSDialog(Context context,boolean cancalble) {
        super(context, R.style.process_dialog);
        setContentView(R.layout.news__tts_dialog);
        mContext = context.getApplicationContext() ;
        init(context) ;
        // Runs after setCanceledOnTouchOutside(false), so even when cancalble is true an outside
        // touch still does not cancel.
        setCancelable(cancalble);
    }

    private void init(Context context) {
    	setCanceledOnTouchOutside(false);
    	// The "left" button is bound to the news_dialog_conform view and the "right" button to
    	// news_dialog_cancel.
    	mLeftButton = (Button)findViewById(R.id.news_dialog_conform);
    	mRightButton = (Button)findViewById(R.id.news_dialog_cancel);
    }
     
	public void setProgressStyle(int styleSpinner) {

    }
    
    public void setLeftButtonOnClickListener(View.OnClickListener listener){
    	mLeftButton.setOnClickListener(listener);
    }
    public void setRightButtonOnClickListener(View.OnClickListener listener){
    	mRightButton.setOnClickListener(listener);
    }
    public void setLeftMsg(String msg){
    	mLeftButton.setText(msg);
    }
    public void setRightMsg(String msg){
    	mRightButton.setText(msg);
    }
}
