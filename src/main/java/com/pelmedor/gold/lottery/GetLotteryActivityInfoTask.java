/*
 * Fetches the current lottery activity for this app and logged-in player and gets its image. After
 * a five-second pause it shows LotteryDialog while the app is in front, unless SPUtil already
 * holds this user's id for that activity. doTask stores the parsed LotteryDTO in dto, which the
 * download listener and doTaskNext read later. loadImage either goes on with a file from
 * SaveToLocalSync or waits on a global DownloadService listener. It also records m_Item6 with
 * NewEarnGoldMethodMessageManager and passes the DTO to the callback.
 */
package com.pelmedor.gold.lottery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCacheDB;
import com.jh.common.cache.SaveToLocalSync;
import com.jh.common.download.DownloadService;
import com.jh.common.download.GlobalDownLoadListener;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.util.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取金币活动信息
 *
 */
public class GetLotteryActivityInfoTask extends BaseTask {

    private IGetLotteryCallback callback;
    /**
     * Written by doTask and read later from the download listener and from the worker thread in
     * doTaskNext; it stays null until a response is parsed.
     */
    private LotteryDTO dto;
    private Activity context;

    public GetLotteryActivityInfoTask(IGetLotteryCallback callback,
                                      Activity context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void doTask() throws JHException {
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("ApplicationContext",
                ContextDTO.getEncodedString());
        try {
            // On ContextDTO.UnInitiateException the catch below only prints it, so loadImage is
            // never reached.
            JHHttpClient client = ContextDTO.getWebClient();
//          开始连接，设置连接超时并且设置重试次数为1
            client.setConnectTimeout(10000);
            client.setRetryTimes(1);
            client.setHeaders(extraHeaders);
            Map<String, String> reqs = new HashMap<String, String>();
            reqs.put("appId", AppSystem.getInstance().getAppId());
            reqs.put("playerId", ILoginService.getIntance().getLoginUserId());

            String urlStr = AddressConfig.getInstance().getGameAddress() + "Pelmedor.AMP.Game.BP.LotteryBP.svc/GetFirstTimeForLotteryById";
            String colomns = client.request(urlStr, GsonUtil.toJson(reqs));
            System.err.println("GetFirstTimeForLotteryById" + colomns);
            dto = GsonUtil.parseMessage(colomns, LotteryDTO.class);
            loadImage(dto);
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }


    /**
     * Registered globally, so it hears of every download; success ignores any URL other than dto's
     * m_Item3 image, records that file in FileCacheDB, then calls doTaskNext.
     */
    private GlobalDownLoadListener downloadListener = new GlobalDownLoadListener() {

        @Override
        public void setDownAllSize(float downLoadAllSize) {
        }

        @Override
        public void setDownloadedSize(float downloadedSize) {

        }

        @Override
        public void success(String srcUrl, String saveLocation) {
            if (dto == null || dto.getData() == null
                    || !TextUtils.equals(srcUrl, dto.getData().getM_Item3())) {
                return;
            }
            FileCacheDB.getInstance(context).insertPic(
                    context, srcUrl,
                    saveLocation);

            doTaskNext(saveLocation);
        }

        @Override
        public void failed(String srcUrl, Exception e) {
            // A failure reported for any URL continues with a null image path.
            doTaskNext(null);
        }

        @Override
        public void setDownloadAllSize(String url_or_Guid, float allSize) {

        }

        @Override
        public void setDownloadedSize(String url_or_Guid, float downloadedSize) {

        }
    };

    /**
     * Unregisters the listener so later download events no longer reach this task, sleeps 5000 ms
     * on a new thread, then decides on the UI thread.
     */
    private void doTaskNext(final String path) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (downloadListener != null) {
                    DownloadService.getInstance().removeGlobalListener(
                            downloadListener);
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        //弹抽奖
                        String lotteryId = SPUtil.getInstance(context).getLotteryId();
                        // The dialog needs the app in front, dto set, and a stored id that
                        // differs, ignoring case, from user id + "_" + m_Item1; for user u7 and
                        // activity a3 the key is u7_a3, so a stored U7_A3 suppresses it.
                        boolean isApp = isAppRunning();
                        //当程序运行并且之前没有记录过
                        if (isApp && dto != null && (TextUtils.isEmpty(lotteryId) || !lotteryId.equalsIgnoreCase(ILoginService.getIntance().getLoginUserId() + "_" + dto.getData().getM_Item1()))) {
                            LotteryDialog.showLotteryDialog(context, dto, path);
                        }
                    }
                });

            }
        }).start();
    }

    public void loadImage(final LotteryDTO dto) {
        if (dto != null && dto.getData() != null) {
            String imageUrl = dto.getData().getM_Item3();
            // hh is the 12-hour field, so 02 and 14 o'clock give the same digits; SSS adds
            // milliseconds to the name.
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
            String fileName = sf.format(new Date()) + ".jpg";
            String filePath = new SaveToLocalSync(imageUrl, fileName, context).getFile();
            // A non-empty path from SaveToLocalSync continues at once with that file, while an
            // empty one leaves the continuation to downloadListener.
            if (!TextUtils.isEmpty(filePath)) {
                doTaskNext(filePath);
            } else {
                DownloadService.getInstance().addGlobalListener(
                        downloadListener);
            }

            if (dto.getData() != null) {
                String code = dto.getData().getM_Item6();
                List<String> codes = NewEarnGoldMethodMessageManager.getManager(context).getNoUserEarns();
                // m_Item6 is added only once, and nothing is stored when the manager returns no
                // list.
                if (codes != null) {
                    if (!codes.contains(code)) {
                        codes.add(code);
                        NewEarnGoldMethodMessageManager.getManager(context).setNoUserEarns(codes);
                    }
                }
            }


            // The callback gets the DTO right away, before the image wait and the five-second
            // delay.
            if (callback != null) {
                callback.notifyLotteryTimer(dto);
            }
        }
    }

    @Override
    public void success() {
        super.success();
    }


    /**
     * 判断当前程序处于前台还是后台(通过判断当前运行程序包名)
     */
    private boolean isAppRunning() {
        // The app counts as in front when the first running task's base activity package starts
        // with this app's package name.
        boolean isApp = false;
        String appPackName = AppSystem.getInstance().getPackageName();
        String className;
        className = getTopActivityName(context);
        if (className != null) {
            if (appPackName != null && className.startsWith(appPackName)) {
                isApp = true;
            }
        }
        return isApp;
    }

    private String getTopActivityName(Context context) {
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        // Asks for one task only and returns its base activity's package name, not a class name.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName f = runningTaskInfos.get(0).baseActivity;
            topActivityClassName = f.getPackageName();
        }
        return topActivityClassName;
    }
}
