/*
 * Runs a background Android service that takes control intents from client apps and reads push
 * packets from a native socket, sorting them by message type. The static helpers build an intent
 * and call startService. onStartCommand hands each intent to processMessageHandler, which works on
 * a BaseExcutor task and handles an update payload, logout, packet confirmation or registration.
 * getMsg takes one packet from jni_socket_api and splits its ids and GBK content into a
 * MessagePacket. It drops ids already held in one of three per-type caches. User, system and
 * update messages are handled on the spot and then acknowledged and destroyed, while a business
 * packet with new messages is returned still open. The registered apps live in the static
 * appLists, which is rebuilt from the saved file when the intent is null and saved again in
 * onDestroy.
 */
package com.jh.common.messagecenter;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.FeedbackMessageDTO;
import com.jh.common.bean.MsgNote;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginTask;
import com.jh.common.login.bean.UserMessageDto;
import com.jh.common.messagecenter.notification.MessageNotification;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.messagecenter.util.CommonUtils;
import com.jh.common.test.R;
import com.jh.common.update.AutoCheckUpdateTask;
import com.jh.common.update.UpdateNotify;
import com.jh.exception.JHException;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心服务：从socket接收推送消息并按消息类型分发处理
 */
public class MessageCenter extends Service {
    /**
     * Extra flag set by changeUser; when it is true, the registration branch skips the
     * message-type check, so isMessageCenterRunning is not set to true.
     */
    public static final String EXT_CHANGE_USER_ID = "com.jh.messageservice.CHANGE_USER_ID";
    /**
     * Extra flag set by loginOutUser; the handler tests it before the confirmation and
     * registration branches.
     */
    public static final String LOGOUT_USER_ID = "com.jh.messageservice.LOGOUT_USER_ID";
    /**
     * 确认收到消息包的 intent 标志
     */
    public static final String RECEIVEBACKPACKET = "com.jh.receiveconfirm";
    // 消息事件
    public static final String ACTION = "com.jh.common.messagecenter.ACTION_MESSAGECENTER";
    /**
     * APPID and USERID are key names shared with other classes; MSG_OBJ is the key that carries
     * the RegeditMessageInfo in this class's own intents.
     */
    public static final String APPID = "MessageCenter_APPID", USERID = "MessageCenter_USERID",
            APPINFO = "APPINFO";
    public static final String CONFIRM_ACTION = "com.jh.action.service.confirm";
    public static final String RECEIVERMESSAGE = "com.jh.receiveMessage";
    public static final String UNREGISTERAPP = "com.jh.unregisterApp";// 注销app

    public static final String LAUNCHSERVICE = "com.jh.launchMessageService";
    /**
     * intent 获取数据的Key
     */
    public static final String Message = "Message", MSG_OBJ = "msg_obj", MSG_TYPE = "msg_type";
    public static final String URL = "URL";
    /**
     * Fixed id exposed as a constant for update notifications.
     */
    public static final int UpdateId = 10004;
    /**
     * 确认收包时 intent 中包id的Key
     */
    public static final String PACKET_ID = "packet_id";
    /**
     * 3 * 60 * 1000 gives 180000 ms.
     */
    public static final int CONFIRM_INTERVAL = 3 * 60 * 1000;// 3分钟
    private static final String TIME_ACTION = "com.jh.service.action.sendApp";
    // 保存的msgid最多400条，超出后保留最新的200条
    private static final int maxMsgNum = 400;
    /**
     * In removeExpireMessage only busmsgIds is cut back to the newest 200 ids; the update/system
     * cache and the user cache are cleared completely once they pass 400.
     */
    private static final int minMsgNum = 200;
    /**
     * Static and shared by the static helpers, checkRunningApps and the worker tasks; its content
     * is what saveApps and the null-intent path write to file.
     */
    public static ArrayList<RegeditMessageInfo> appLists = new ArrayList<RegeditMessageInfo>();
    /**
     * Stored by setAdvertisementArrive; no path in this class reads it.
     */
    private static IAdvertisementArrive advertise;
    /**
     * Read in getMsg only for User_Feedback messages; while it is null those messages are skipped.
     */
    private static IFeedbackCallback feedbackCallback;
    /**
     * Set to true when a registration intent with a non-empty MSG_TYPE arrives, and set to false
     * in onDestroy; the static method with the same name does not read it.
     */
    private static Boolean isMessageCenterRunning = false;

    /**
     * 设置反馈消息到达时的回调接口
     *
     * @param feedbackCallback
     */
    public static void setFeedbackCallback(IFeedbackCallback feedbackCallback) {
        // Replaces any earlier callback; passing null turns off feedback delivery.
        MessageCenter.feedbackCallback = feedbackCallback;
    }

    /**
     * 设置广告消息的回调接口
     *
     * @param advertise
     */
    public static void setAdvertisementArrive(IAdvertisementArrive advertise) {
        MessageCenter.advertise = advertise;
    }

    public static Boolean isMessageCenterRunning(Context context) {
        // Asks CommonUtils whether a service with this fixed class name is running, rather than
        // checking the static flag.
        return CommonUtils.isServiceRunning(context, "com.jh.service.message.MessageCenter");
    }

    /**
     * 切换用户通知消息中心
     *
     * @param context
     */
    public static void changeUser(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MessageCenter.class);
        // The intent carries this app's id, the logged-in user id and the package name, so the
        // handler treats it as a registration with the change-user flag set.
        RegeditMessageInfo mRegeditMessageInfo = new RegeditMessageInfo();
        mRegeditMessageInfo.setAppId(AppSystem.getInstance().getAppId());
        mRegeditMessageInfo.setUserId(ILoginService.getIntance().getLoginUserId());
        mRegeditMessageInfo.setPacketName(context.getPackageName());
        intent.putExtra(MessageCenter.MSG_OBJ, mRegeditMessageInfo);
        intent.putExtra(MessageCenter.EXT_CHANGE_USER_ID, true);
        context.startService(intent);
    }

    /**
     * 退出登录时通知消息中心
     *
     * @param context
     */
    public static void loginOutUser(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MessageCenter.class);
        // Same payload as changeUser; the LOGOUT_USER_ID flag sends it down the logout branch
        // instead of the registration branch.
        RegeditMessageInfo mRegeditMessageInfo = new RegeditMessageInfo();
        mRegeditMessageInfo.setAppId(AppSystem.getInstance().getAppId());
        mRegeditMessageInfo.setUserId(ILoginService.getIntance().getLoginUserId());
        mRegeditMessageInfo.setPacketName(context.getPackageName());
        intent.putExtra(MessageCenter.MSG_OBJ, mRegeditMessageInfo);
        intent.putExtra(MessageCenter.LOGOUT_USER_ID, true);
        context.startService(intent);
    }

    /**
     * @param context
     * @param packetId 收到的包id
     * @Description: 通知消息中心确认收到该包
     */
    public static void sendReceivePacket(Context context, long packetId) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, MessageCenter.class);
        // The handler takes this path only when the intent holds no UpdateMessage and the logout
        // flag is false.
        mIntent.putExtra(MessageCenter.RECEIVEBACKPACKET, true);
        // A packetId of 0 is ignored by the handler, because 0 from GetPacket means that no packet
        // was received.
        mIntent.putExtra(MessageCenter.PACKET_ID, packetId);
        context.startService(mIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started through startService, never bound, so no binder is offered.
        return null;
    }

    /**
     * 检查当前在内存中运行着的应用
     */
    private void checkRunningApps() {
        // Tracks which app ids are already in appLists, so each app id is added at most once even
        // if several processes match.
        HashSet<String> appIds = new HashSet<String>();
        // Clears the list before rebuilding it; if readMsg returns null, the list stays empty.
        appLists.clear();
        ArrayList<RegeditMessageInfo> regeditApps = CommonUtils.readMsg(getApplicationContext());
        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager
                .getRunningAppProcesses();
        if (regeditApps != null) {
            for (ActivityManager.RunningAppProcessInfo process : processList) {

                for (RegeditMessageInfo regeditApp : regeditApps) {
                    // Package names are matched to process names case-insensitively, and the first
                    // matching registration for each app id wins.
                    if (process.processName
                            .equalsIgnoreCase(regeditApp.getPacketName())) {
                        if (appIds.contains(regeditApp.getAppId())) {
                            continue;
                        }
                        // An entry for this service's own package is kept only when
                        // ContextDTO.contextInit() returns true; other packages only need a
                        // running process.
                        if (process.processName
                                .equalsIgnoreCase(getPackageName())) {
                            if (ContextDTO.contextInit()) {
                                appIds.add(regeditApp.getAppId());
                                appLists.add(regeditApp);
                            }
                        } else {
                            appIds.add(regeditApp.getAppId());
                            appLists.add(regeditApp);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialises the shared toast helper with this service as its context before any message
        // handling shows toasts.
        BaseToast.getInstance(this, "");
        // Fills in the AppSystem context only when none is set yet, so a context set earlier by
        // the host app is kept.
        if (AppSystem.getInstance().getContext() == null) {
            AppSystem.getInstance().setContext(getApplicationContext());
        }
        // baseContext is used later by the notification, update and preference calls in getMsg and
        // by isReceiverActivityAlive.
        baseContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves appLists on a background task before the socket is closed; the save does not block
        // onDestroy.
        saveApps();
        // Closes the native socket that getMsg reads from.
        jni_socket_api.CloseSocket();
        isMessageCenterRunning = false;
    }

    /**
     * 保存已注册的应用
     */
    private void saveApps() {
        BaseTask task = new BaseTask() {

            @Override
            public void doTask() throws JHException {
                CommonUtils.fileSave(appLists,
                        getApplicationContext());
            }

        };
        new BaseExcutor(task).execute();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The work is done on a background task, so onStartCommand returns at once.
        processMessageHandler(intent);
        // Keeps the default start mode from Service; a sticky restart delivers a null intent,
        // which the handler treats as a request to rebuild appLists.
        return super.onStartCommand(intent, flags, startId);
    }

    private RegeditMessageInfo getRegeditInfo(Intent intent) {
        // Returns null when the MSG_OBJ extra is missing; otherwise it casts the serialized object
        // without checking its type.
        if (!intent.hasExtra(MessageCenter.MSG_OBJ)) {
            return null;
        } else {
            return (RegeditMessageInfo) intent
                    .getSerializableExtra(MessageCenter.MSG_OBJ); // 获取包对象
        }
    }

    /**
     * @param intent
     * @Description: 处理启动服务的intent：退出登录、确认收包、注册信息
     */
    private void processMessageHandler(final Intent intent) {
        BaseTask task = new BaseTask() {

            @Override
            public void doTask() throws JHException {
                // Declared outside the try block so that the catch block can still destroy a
                // packet whose acknowledgement failed.
                long packid = 0;
                try {
                    if (intent != null) {
                        Bundle date = intent.getExtras();
                        // When the extras carry an UpdateMessage under "Message", none of the
                        // branches below run and the task ends.
                        UpdateMessage updateMessage = (UpdateMessage) date.getSerializable("Message");
                        if (updateMessage == null) {

                            boolean isLogout = intent.getBooleanExtra(MessageCenter.LOGOUT_USER_ID, false);
                            if (isLogout) {
                                getRegeditInfo(intent);
                            } else {


                                boolean isReceiveConfirm = intent.getBooleanExtra(
                                        RECEIVEBACKPACKET, false);
                                if (isReceiveConfirm) {
                                    packid = intent.getLongExtra(PACKET_ID, 0);
                                    // 0 is the default value of the extra and also the no-packet
                                    // value, so nothing is sent for it.
                                    if (packid != 0) {
                                        // The acknowledgement must come before DestroyPacket,
                                        // because the acknowledgement uses the packet handle that
                                        // DestroyPacket releases.
                                        jni_socket_api.SendAckPacket(packid);// 确认消息收到
                                        jni_socket_api.DestroyPacket(packid);// 结束包
                                    }
                                } else {
                                    RegeditMessageInfo mRegeditMessageInfo = getRegeditInfo(intent);
                                    if (mRegeditMessageInfo != null) {

                                        String userId = mRegeditMessageInfo
                                                .getUserId();
                                        String appId = mRegeditMessageInfo
                                                .getAppId();

                                        // A registration without both ids is ignored silently; the
                                        // blank check below also rejects ids made only of spaces,
                                        // such as "  ".
                                        if (userId == null || appId == null) {
                                            return;
                                        }

                                        if (userId.trim().length() <= 0 || appId.trim().length() <= 0) {
                                            return;
                                        }
                                        // 切换用户时不处理
                                        if (!intent.getBooleanExtra(EXT_CHANGE_USER_ID, false)) {
                                            String type = intent.getStringExtra(MessageCenter.MSG_TYPE);
                                            if (!TextUtils.isEmpty(type)) {
                                                if (type
                                                        .equalsIgnoreCase("receiver.action.msg.reg")) {
                                                }

                                                // Set for any non-empty MSG_TYPE, not only for
                                                // "receiver.action.msg.reg".
                                                isMessageCenterRunning = true;

                                            }
                                        }

                                    }

                                }
                            }
                        }
                    } else {
                        // intent 为空时检查运行中的应用
                        checkRunningApps();
                        // Unlike saveApps, this save runs directly inside the current task, right
                        // after the rebuild.
                        CommonUtils.fileSave(appLists,
                                getApplicationContext());
                    }

                    return;
                } catch (Exception ex) {
                    // Releases the native packet that was being confirmed, so it is not left open
                    // when the acknowledgement fails; the error is then passed on as JHException.
                    if (packid != 0) {
                        jni_socket_api.DestroyPacket(packid);
                    }
                    throw new JHException();
                }
            }

        };
        new BaseExcutor(task).execute();
    }

    /**
     * 返回app在已注册列表中的位置，未注册返回-1
     *
     * @return
     */
    public static int getContainMsgId(
            RegeditMessageInfo mRegeditMessageInfo) {

        if (mRegeditMessageInfo != null) {
            // The search compares app ids case-insensitively; for example, with list ids [A, b],
            // an info with id "B" returns 1. A null argument returns -1.
            for (int i = 0, num = appLists.size(); i < num; i++) {
                if (mRegeditMessageInfo.getAppId().equalsIgnoreCase(
                        appLists.get(i).getAppId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private synchronized void Log() {
    }

    private RegeditMessageInfo getAppMessage(String appId) {
        // Returns the first entry whose app id matches, ignoring case, or null when none matches.
        for (RegeditMessageInfo mRegeditMessageInfo : appLists) {
            if (mRegeditMessageInfo.getAppId().equalsIgnoreCase(appId)) {
                return mRegeditMessageInfo;
            }
        }
        return null;
    }

    /**
     * @param context
     * @param AlarmMillisTime 首次提醒时间的毫秒
     * @Description: 设置消息提醒闹钟，之后每3秒重复一次
     */
    private void setAlarmMsgTime(Context context, long AlarmMillisTime) {
        // Schedules a wall-clock (RTC) alarm that does not wake the device and repeats every 1000
        // * 3 = 3000 ms.
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("receiver.action.msg");
        // Limiting the broadcast to this package keeps other apps from receiving the alarm.
        intent.setPackage(getPackageName());
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same
        // action, so only one repeating alarm is active.
        PendingIntent sender = PendingIntent
                .getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        am.setRepeating(AlarmManager.RTC, AlarmMillisTime,
                1000 * 3, sender);
    }


    private void registerMessageReceivers() {
        new IntentFilter("receiver.action.msg");
    }

    private boolean isReceiverActivityAlive(String appId) {
        if (appLists != null) {
            for (RegeditMessageInfo info : appLists) {
                // Entries with a null app id are skipped. The first matching entry decides the
                // result, so later duplicates are never checked.
                if (info.getAppId() != null
                        && info.getAppId().equalsIgnoreCase(appId)) {
                    return CommonUtils.isActivityRunning(info.getPacketName(), baseContext);
                }
            }
        }
        return false;
    }

    /**
     * Per-type caches of message ids that have already been turned into JHMessage objects; update
     * and system messages share one cache.
     */
    private Boolean isSocketInited = false;
    private List<String> busmsgIds = new LinkedList<String>();
    private List<String> updateAndsysmsgIds = new LinkedList<String>();
    private List<String> usermsgIds = new LinkedList<String>();
    private StringBuffer appInfos = new StringBuffer();

    /**
     * 移出过期缓存消息 客户端缓存的最后的200条消息
     */
    private void removeExpireMessage() {
        // Example: with 401 ids, subList(201, 401) keeps the newest 200. The copy is made before
        // clear because the sublist is a view of the list being cleared.
        List<String> sub = null;
        if (busmsgIds.size() > maxMsgNum) {
            sub = new LinkedList<String>(busmsgIds.subList(busmsgIds.size() - minMsgNum,
                    busmsgIds.size()));

        }
        if (sub != null) {
            busmsgIds.clear();
            busmsgIds.addAll(sub);
        }
        if (updateAndsysmsgIds.size() > maxMsgNum) {
            updateAndsysmsgIds.clear();
        }
        if (usermsgIds.size() > maxMsgNum) {
            usermsgIds.clear();
        }
    }

    /**
     * 处理消息集合，调用parseMessages方法
     *
     * @param msgids
     * @param msgs
     * @param cacheIds
     * @param packet
     * @param appid
     * @param msgtype  消息类型(用户消息，系统消息，升级消息)
     */
    private void processMessages(List<String> msgids, List<List> msgs,
                                 List<String> cacheIds, MessagePacket packet, String appid,
                                 String msgtype) {
        // Messages are paired with ids by position.
        if (msgs != null) {
            // 消息id不足时沿用上一条的id
            String mid = null;
            for (int j = 0; j < msgs.size(); j++) {
                // When there are fewer ids than messages, mid keeps the last id. For example, with
                // ids [a] and messages [m0, m1], m0 is parsed and a is cached, then m1 reuses a
                // and is skipped. With no ids at all, mid stays null and every message is parsed,
                // because a null id never matches the cache and is never added to it.
                if (msgids != null && msgids.size() > j) {
                    mid = msgids.get(j);
                }
                if (!isContain(cacheIds, mid)) {//validate msgid exists.
                    parseMessages(packet, msgtype, appid, msgs.get(j), mid, cacheIds);
                }
            }
        }
    }

    /**
     * 解析报文
     */
    long packId = -1;

    private MessagePacket getMsg() {
        boolean isBusiMsg = false;
        boolean hasNewMessage = false;
        packId = jni_socket_api.GetPacket();
        // This call has no effect.
        Log();
        // 无消息状态
        if (packId == 0) {
            return null;
        }

        // 解析已收到的消息
        String sxns_cmd = "";
        try {
            sxns_cmd = jni_socket_api.GetCommand(packId, "xns");
            String scmd = jni_socket_api.GetCommand(packId, "cmd");
            String ret = jni_socket_api.GetCommand(packId, "ret");

            String reback = jni_socket_api.GetCommand(packId, "reback");
            // 解析注册消息
            if ("XNS_ROUTER".equalsIgnoreCase(sxns_cmd) && "REGISTER_CLIENT".equalsIgnoreCase(scmd)
                    && ret.equalsIgnoreCase("2")) {
                appLists.clear();
                jni_socket_api.CloseSocket();
                stopSelf();
                return null;
            }
            // Only XNS_CLIENT_MSG packets with cmd PUSH_MSG go on; other packets return null
            // without being acknowledged or destroyed here.
            if (!"XNS_CLIENT_MSG".equalsIgnoreCase(sxns_cmd)) {
                return null;
            }
            if (!"PUSH_MSG".equalsIgnoreCase(scmd)) {
                return null;
            }

            //服务器端消息类型
            /*
            BUSI_MSG:业务消息
            SYS_MSG：系统消息
            UP_MSG：升级消息
            USER_MSG：用户账号系统相关信息
            */
            String msgtype = jni_socket_api.GetCommand(packId, "msgtype");
            String appid = jni_socket_api.GetCommand(packId, "appid");
            // 消息的id
            String sxns_msgids = jni_socket_api.GetCommand(packId,
                    "msgid");
            if (sxns_msgids == null) {
                return null;
            }
            // 消息内容
            String sdata = new String(jni_socket_api.GetCommand_GBK(
                    packId, "msg"),
                    "gbk");

            // 装包
            List<String> msgids = null;
            List<List> msgs = null;

            try {
                // The normal form is a JSON array of id strings next to a JSON array of string
                // arrays, one inner array for each message.
                msgids = GsonUtil.parseList(sxns_msgids, String.class);
                msgs = GsonUtil.parseList(sdata, List.class);
            } catch (Exception e) {
                // Fallback for a packet holding a single message: the raw msgid string becomes the
                // only id. A body that starts with "[" is parsed as one flat string list, and any
                // other body is wrapped as one plain text message. An empty body leaves both lists
                // null, so nothing is parsed.
                if (!TextUtils.isEmpty(sdata)) {
                    if (sdata.startsWith("[")) {
                        msgids = new LinkedList<String>();
                        msgids.add(sxns_msgids);
                        msgs = new LinkedList<List>();
                        msgs.add(GsonUtil.parseList(sdata, String.class));
                    } else {
                        msgids = new LinkedList<String>();
                        msgids.add(sxns_msgids);
                        msgs = new LinkedList<List>();
                        List<String> ss = new LinkedList<String>();
                        ss.add(sdata);
                        msgs.add(ss);
                    }
                }
            }
            MessagePacket packet = new MessagePacket();
            packet.setPacketId(packId);
            // Message types are checked in this order: business, user, system, update. Any other
            // type, such as APPAD_MSG, adds no messages and is finished as a non-business packet
            // below.
            if (isBusiness(msgtype)) {
                // A business packet counts as new only if at least one of its messages was not
                // already in busmsgIds.
                processMessages(msgids, msgs, busmsgIds, packet, appid, msgtype);
                if (packet != null && packet.getMessages() != null
                        && packet.getMessages().size() > 0) {
                    hasNewMessage = true;
                }
                isBusiMsg = true;
            } else if (isUser(msgtype)) {
                processMessages(msgids, msgs, usermsgIds, packet, appid, msgtype);
                LoginTask loginTask = new LoginTask(this);
                if (packet != null && packet.getMessages() != null
                        && packet.getMessages().size() > 0) {
                    for (JHMessage message : packet.getMessages()) {
                        try {
                            // Each user message must be a JSON object with a Code field; a missing
                            // Code throws JSONException, which skips only that message.
                            JSONObject json = new JSONObject(message.getContent());
                            String code = json.getString("Code");
                            if (TextUtils.isEmpty(code)) {
                                continue;
                            }
                            if (code.equalsIgnoreCase("User_UpPwd")) {
                                // 找回密码：提示后用新密码重新登录
                                UserMessageDto userMessage = GsonUtil.parseMessage(message.getContent(),
                                        UserMessageDto.class);
                                String title = getString(R.string.password_findback);
                                BaseToastV.getInstance(this)
                                        .showToastLong(getString(R.string.password_reset_success));
                                // Logs in again in the background with the account and new
                                // password from the message, and shows a notification with the
                                // message text.
                                loginTask.defaultAsyncLogin(userMessage.getAccount(), userMessage.getPwd());
                                NotifyManager.getManager().displayNotifyMessage(title, userMessage.getMessage());
                            } else if (code.equalsIgnoreCase("User_Reg")) {
                                // 注册账号：提示后自动登录
                                UserMessageDto userMessage = GsonUtil.parseMessage(message.getContent(),
                                        UserMessageDto.class);
                                String title = getString(R.string.account_register);
                                // IsRegistered "1" shows the register_reset text, and any other
                                // non-empty value shows register_success; the login and the
                                // notification happen either way.
                                if (!TextUtils.isEmpty(userMessage.getIsRegistered())) {
                                    if (userMessage.getIsRegistered().equalsIgnoreCase("1")) {
                                        BaseToastV.getInstance(this)
                                                .showToastLong(getString(R.string.register_reset));
                                    } else {
                                        BaseToastV.getInstance(this)
                                                .showToastLong(getString(R.string.register_success));
                                    }
                                }
                                loginTask.defaultAsyncLogin(userMessage.getAccount(), userMessage.getPwd());
                                NotifyManager.getManager().displayNotifyMessage(title, userMessage.getMessage());
                            } else if (code.equalsIgnoreCase("User_Feedback")
                                    && MesReceiveControlPre.getInstance(baseContext).isFeedbackMessageEnable()
                                    && MesReceiveControlPre.getInstance(baseContext).isInNotificationTime()
                                    && feedbackCallback != null) {
                                FeedbackMessageDTO feedbackMessage = GsonUtil.parseMessage(message.getContent(),
                                        FeedbackMessageDTO.class);
                                if (feedbackMessage != null) {
                                    feedbackCallback.hasAdvertisement(baseContext.getApplicationContext(),
                                            feedbackMessage.getId(), feedbackMessage.getsubDate());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else if (isSys(msgtype)) {
                processMessages(msgids, msgs, updateAndsysmsgIds, packet,
                        appid, msgtype);
                MsgNote mMsgNote = new MsgNote();
                mMsgNote.appid = appid;
                // The note keeps the raw msgid string from the packet, not the parsed list, and
                // takes its content from the first parsed message.
                mMsgNote.msgid = sxns_msgids;
                if (packet.getMessages().size() > 0) {
                    if (packet.getMessages().get(0).getContent() != null) {
                        mMsgNote.content = packet.getMessages().get(0)
                                .getContent();
                    }
                }
                isBusiMsg = false;
                MessageNotification.getInstance().notifyMessage(baseContext, mMsgNote, 1003, 1000);

            } else if (isUpdate(msgtype)) {
                processMessages(msgids, msgs, updateAndsysmsgIds, packet,
                        appid, msgtype);
                // needNotified is cleared each time an update packet arrives.
                needNotified.clear();
                {
                    MsgNote mMsgNote = new MsgNote();
                    isBusiMsg = false;
                    mMsgNote.appid = appid;
                    mMsgNote.msgid = sxns_msgids;
                    if (packet != null && packet.getMessages() != null
                            && packet.getMessages().size() > 0) {
                        for (JHMessage message : packet.getMessages()) {
                            if (message.getContent() != null) {
                                // When a message has null content, mMsgNote.content keeps the
                                // previous message's content, so that content is parsed again.
                                mMsgNote.content = message.getContent();
                            }

                            try {
                                UpdateMessage updateMessage = GsonUtil.parseMessage(mMsgNote.content, UpdateMessage.class);
                                if (updateMessage != null) {
                                    // 本应用已安装且不是最新版本时提示更新
                                    PacketManagerImp.AppStatus status = PacketManagerImp.getInstance(baseContext)
                                            .getAppStatus(getPackageName(), Integer.parseInt(updateMessage.getVersionCode()));
                                    if (status != null && status.isExist() && !status.isNewest()) {
                                        // The last argument of notifyUpdate is false when
                                        // AutoCheckUpdateTask.exceedTime() is true and true
                                        // otherwise; the version is then saved as today's version.
                                        if (AutoCheckUpdateTask.exceedTime()) {
                                            UpdateNotify.getInstance()
                                                    .notifyUpdate(baseContext, updateMessage, UpdateNotify.UPDATE_CODE, UpdateNotify.UPDATE_CODE, false);
                                        } else {
                                            UpdateNotify.getInstance()
                                                    .notifyUpdate(baseContext, updateMessage, UpdateNotify.UPDATE_CODE, UpdateNotify.UPDATE_CODE, true);
                                        }
                                        AutoCheckUpdateTask.saveVersionToday(this, updateMessage.getVersionCode());
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
            // A non-business packet is acknowledged only when reback is "1", and it is always
            // destroyed. A business packet with no new messages is always acknowledged and
            // destroyed. In both cases null is returned.
            if (!isBusiMsg) {
                if (reback.equalsIgnoreCase("1")) {
                    jni_socket_api.SendAckPacket(packId);// 确认消息收到
                }
                jni_socket_api.DestroyPacket(packId);// 结束包
                packet = null;
            } else if (!hasNewMessage) {
                jni_socket_api.SendAckPacket(packId);// 确认消息收到
                jni_socket_api.DestroyPacket(packId);// 结束包
                packet = null;
            }

            // Only a business packet with at least one new message gets here still open, so that
            // it can be confirmed later through the RECEIVEBACKPACKET path of
            // processMessageHandler.
            return packet;
        } catch (UnsupportedEncodingException e) {
            // Reached if the GBK charset is not available; the method returns null and the packet
            // is not destroyed.
            e.printStackTrace();
            return null;
        }
    }

    private boolean isContain(List<String> busmsgIds, String mid) {

        // Ids are compared ignoring case.
        for (String id : busmsgIds) {
            if (id.equalsIgnoreCase(mid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为升级消息
     *
     * @param msg
     * @return
     */
    private boolean isUpdate(String msg) {
        // isUpdate, isSys and isBusiness need an exact-case match, while isUser and
        // isAdvertisement ignore case.
        return msg.equals("UP_MSG");
    }

    private boolean isSys(String msg) {
        return msg.equals("SYS_MSG");
    }

    private boolean isBusiness(String msg) {
        return msg.equals("BUSI_MSG");
    }

    private boolean isUser(String msg) {
        return msg.equalsIgnoreCase("USER_MSG");
    }

    private boolean isAdvertisement(String msg) {
        return msg.equalsIgnoreCase("APPAD_MSG");
    }

    /**
     * 解析消息（处理后将消息id加入缓存列表） 缓存超过400条时保留最后的200条
     *
     * @param packet
     * @param msgtype
     * @param appid
     * @param msgs
     * @param mid
     * @param cacheIds
     */
    private void parseMessages(MessagePacket packet, String msgtype, String appid,
                               List<String> msgs, String mid, List<String> cacheIds) {
        // Only the first string of each message's list becomes the content, and an empty list
        // gives "".
        JHMessage msgObj = new JHMessage();
        msgObj.setType(msgtype);// msg key
        {
            msgObj.setAppId(appid);
            msgObj.setId(mid);
            msgObj.setContent(msgs.size() > 0 ? msgs.get(0) : "");
            packet.addMsg(msgObj);
            // Blank or null ids are not cached, so messages without ids are never treated as
            // duplicates.
            if (mid != null && mid.trim().length() > 0) {
                cacheIds.add(mid);
            }
            // Trimming runs after every added message, so no cache goes far past 400 entries.
            removeExpireMessage();
        }
    }


    /**
     * Maps a string key to an UpdateMessage; the update branch of getMsg clears it.
     */
    private Map<String, UpdateMessage> needNotified = new HashMap<String, UpdateMessage>();

    /**
     * Pairs a request code with a version code; updateCaches maps string keys to these pairs.
     */
    private class UpdateCache {
        private int reqCode;
        private int versionCode;

        public int getReqCode() {
            return reqCode;
        }

        public void setReqCode(int reqCode) {
            this.reqCode = reqCode;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

    }

    private HashMap<String, UpdateCache> updateCaches = new HashMap<String, UpdateCache>();
    /**
     * Set to the service itself in onCreate.
     */
    private Context baseContext;
    protected int count;
    public RegeditMessageInfo mRegeditMessageInfo;
    private long secondSend;
    public ArrayList<RegeditMessageInfo> tempRegeditMessageList;

    private long firstSend = 0;

    private Handler handler = new Handler();

}
