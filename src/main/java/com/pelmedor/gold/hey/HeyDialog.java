/*
 * Shows a translucent popup built from hey_view with two frame animations, and closes it four
 * seconds later through a hey_clear_away fade, or at once when the user taps it. The constructor
 * builds the dialog once through initView. showHeyDialog then shows it and calls startFrame, which
 * starts the animations in a BaseTask on the hosting BaseCollectActivity and posts dismissDialog
 * on the handler. A tap, once a callback is set, closes the dialog and calls gotoLoginTask. The
 * context is cast to Activity while building and to BaseCollectActivity when animating.
 */
package com.pelmedor.gold.hey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jh.app.util.BaseTask;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.pelmedor.gold.R;

public class HeyDialog {

    private Context context;
    private FrameLayout hey_layout_fl;
    private AlertDialog dialog;
    private ImageView hey_go;
    private ImageView hey;

    /**
     * Bound to the looper of the thread that constructs HeyDialog; it handles no messages and only
     * runs the delayed dismissDialog from startFrame.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };
    private IClickHeyDialogCallBack callBack;

    public IClickHeyDialogCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(IClickHeyDialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Builds the dialog right away, so a context that is not an Activity fails here with a
     * ClassCastException.
     */
    public HeyDialog(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Parses the String Build.VERSION.SDK; a non-numeric value leaves 0, which initView treats as
     * a release before 11.
     */
    private int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;

    }

    @SuppressLint("NewApi")
    private void initView() {
        View view = View.inflate(context, R.layout.hey_view, null);
        /*最上级布局*/
        hey_layout_fl = (FrameLayout) view.findViewById(R.id.hey_layout_fl);
        hey_layout_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    if (dialog != null && dialog.isShowing()) {
                        // dismiss closes the window, and cancel then also fires the
                        // OnCancelListener set at the end of initView before gotoLoginTask runs.
                        dialog.dismiss();
                        dialog.cancel();
                    }
                    callBack.gotoLoginTask();
                }
            }
        });
        /*判断sdk版本*/
        if (getAndroidSDKVersion() < 11) {
            // The Builder constructor taking a theme id exists only from API 11, so older releases
            // get Translucent_NoTitle through a ContextThemeWrapper instead.
            dialog = new AlertDialog.Builder(new ContextThemeWrapper(context,
                    R.style.Translucent_NoTitle)).setView(view).setCancelable(true)
                    .create();
        } else {
            dialog = new AlertDialog.Builder(context, R.style.Translucent_NoTitle)
                    .setView(view).setCancelable(true).create();
        }
        /*设置弹出位置  */
        int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        // Offsets the dialog window: x stays 0 and y is a quarter of the screen height, e.g. a
        // 1280 px display gives y = 320.
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = height / 4; // 新位置Y坐标
        w.setAttributes(lp);
        /*go动画背景*/
        hey_go = (ImageView) view.findViewById(R.id.hey_layout_go);
        hey_go.setBackgroundResource(R.anim.hey_go_frame);
        /*hey动画背景*/
        hey = (ImageView) view.findViewById(R.id.hey_layout_hey);
        hey.setBackgroundResource(R.anim.hey_frame);

        /*弹窗消失时进行动画 */
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                Animation anim1 = AnimationUtils.loadAnimation(context,
                        R.anim.hey_clear_away);
                hey_layout_fl.startAnimation(anim1);
            }
        });
    }

    /**
     * Starts both frame animations inside a BaseTask passed to the activity's excuteTask, then
     * posts dismissDialog 4000 ms later. That call still runs if a tap already closed the popup,
     * but it dismisses only a dialog that is still showing.
     */
    private void startFrame() {
        // 开始动画
        BaseTask task = new BaseTask() {

            @Override
            public void doTask() throws JHException {
                AnimationDrawable anim = (AnimationDrawable) hey_go
                        .getBackground();
                anim.start();
                AnimationDrawable heyAnim = (AnimationDrawable) hey.getBackground();
                heyAnim.start();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }

                }, 4000);
            }
        };
        ((BaseCollectActivity) context).excuteTask(task);
    }

    /**
     * 手动停止动画
     */
    public void stopFrame() {
        // Each animation is null-checked and stopped only while running, so calling this before
        // showing or a second time stops nothing.
        AnimationDrawable anim = (AnimationDrawable) hey_go.getBackground();
        if (anim != null && anim.isRunning())
            anim.stop();
        AnimationDrawable heyAnim = (AnimationDrawable) hey.getBackground();
        if (heyAnim != null && heyAnim.isRunning())
            heyAnim.stop();
    }

    /**
     * 显示弹窗
     */
    public void showHeyDialog() {
        try {
            // The isShowing check keeps a repeated call from restarting the animations and posting
            // another timed dismiss.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
                startFrame();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 逐渐消失 */
    public void dismissDialog() {
        try {
            Animation anim1 = AnimationUtils.loadAnimation(context,
                    R.anim.hey_clear_away);
            hey_layout_fl.startAnimation(anim1);
            anim1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The fade can end after a tap already closed the dialog, so the state is
                    // checked again; cancel here also replays the fade through the
                    // OnCancelListener.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
