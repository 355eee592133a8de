/*
 * Wraps the native jni_socket_api message-center client as a single shared instance that registers
 * an app/user pair, builds and sends command packets, and polls for incoming packets. A polling
 * task sends a heartbeat at most once a minute and then drains packets through getMsg. getMsg
 * reads each packet's xns, cmd and msgtype commands and routes it to the online-count, contact,
 * contact-reply, business, user or update handler, or to externally added handlers. It then acks
 * and destroys the packet where its rules call for it. hasInit, appId and userId are shared state
 * that initSocket, changeUser, logoutUser and closeSocket keep in step, and the ids are also
 * mirrored into SharedPreferences.
 */
package com.jh.common.messagecenter.protocal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.IFeedbackCallback;
import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.IOnLineCallback;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.util.CountDownUtil;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: SocketApi
 * @Description: TODO(socket dll接口)
 */

public class SocketApi {

    /**
     * Lazily created by getInstance; only the first caller's context is used.
     */
    private static SocketApi instance = null;

    private Context context;
    /**
     * Receive task from GetMsgFactory; startReceive and stopReceive delegate to it, so it must
     * exist before either is called.
     */
    private GetMsgTask getMsgs;
    /**
     * Read once per instance from AddressConfig and passed to InitSocketEnv.
     */
    private final String messageCenterIp = AddressConfig.getInstance()
            .getMessageAddress();
    /**
     * Static, so setMessageCenterPort only affects initialisations that happen after it is called.
     */
    private static int messageCenterPort = 4888;
    /**
     * Guards InitSocketEnv so the native environment is set up once; cleared by closeSocket or
     * setHasInit(false), after which the next initSocket call registers again.
     */
    private boolean hasInit = false;
    private String appId;
    private String userId;
    /**
     * Fallback handlers, each given the packet id of any msgid-bearing packet whose msgtype
     * matches none of the built-in types.
     */
    private ArrayList<IMessageHandler> handlers = new ArrayList<IMessageHandler>();
    /**
     * Set under the class lock in startAlarmMsg and cleared in stopAlarmMsg.
     */
    private boolean startAlarm = false;
    private UserHandler userHandler;//用户消息处理
    private UpdateHandler updateHandler;//软件升级消息处理
    private OnLineHandler onLineHandler;//在线人数处理
    private ContactHandler contactHandler;//消息处理
    private ContactReqHandler contactReqHandler;//回调处理
    private CountDownUtil countDownUtil;//倒计时
    private LogUtil logUtil;//日志

    /**
     * Wall-clock time of the last heartbeat; 0 means none has been sent yet, so the first poll
     * sends one immediately.
     */
    private long preHeartTime = 0;
    private long currentHeartTime = 0;
    private int count = 0;
    /**
     * Poll body: optionally sends a heartbeat, then keeps calling getMsg while it reports a
     * handled message. Any exception is printed and swallowed, so one bad packet ends only the
     * current poll.
     */
    protected BaseTask getMsgTask = new BaseTask() {

        @Override
        public void doTask() throws JHException {

            try {
                if (preHeartTime == 0) {
                    jni_socket_api.SendHeartBeat();
                    preHeartTime = System.currentTimeMillis();
                }
                currentHeartTime = System.currentTimeMillis();
                // Example: with a heartbeat at 0 ms, a poll at 59,999 ms sends nothing, while a
                // poll at 60,000 ms sends one and moves preHeartTime to 60,000.
                if (currentHeartTime - preHeartTime >= 60 * 1000) {
                    jni_socket_api.SendHeartBeat();
                    preHeartTime = currentHeartTime;
                    count++;
                }
                // getMsg returns true only after handling a packet that carries a msgid, so
                // draining stops at an empty queue or at the first packet without one.
                while (getMsg()) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private BusinessHandler busHandler = new BusinessHandler();
    /**
     * Default reaction when getMsg sees a REGISTER_CLIENT reply with ret "2": closes the native
     * socket and stops the receive task. setCallBack replaces it.
     */
    private RepeateLogin callBack = new RepeateLogin() {

        @Override
        public void callBack() {
            jni_socket_api.CloseSocket();
            stopReceive();
        }
    };

    /**
     * Opens (initialising if needed) and starts receiving before registering the handler.
     */
    public void add(IMessageHandler handler) {
        openSocket();
        addMessageHandler(handler);
    }

    /**
     * Ignores null and duplicates, so each handler gets a packet at most once.
     */
    public void addMessageHandler(IMessageHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * If no user id is available, initSocket does nothing, yet the receive task is still started.
     */
    public void openSocket() {
        String appid = AppSystem.getInstance().getAppId();
        initSocket(appid, getUserId());
        startReceive();
    }

    /**
     * Returns null when ContextDTO is not initialised, which makes initSocket skip setup.
     */
    private String getUserId() {
        return ContextDTO.contextInit() ? ContextDTO.getUserId() : null;
    }

    public void remove(IMessageHandler handler) {
        if (handler != null) {
            handlers.remove(handler);
        }
    }

    public void removeMessageHandler(IMessageHandler handler) {
        remove(handler);
    }

    /**
     * @param appId appID
     * @param userId userID
     * @Title: initSocket
     * @Description: TODO(dll,初给化jni)
     * @return: void
     */
    public void initSocket(String appId, String userId) throws SocketException {
        // Double-checked under the class lock so concurrent callers run InitSocketEnv at most
        // once. Calls with an empty appId or userId are silently ignored and leave hasInit false.
        if (hasInit == false) {
            synchronized (SocketApi.class) {
                if (hasInit == false && !TextUtils.isEmpty(appId)
                        && !TextUtils.isEmpty(userId)) {
                    jni_socket_api.InitSocketEnv(messageCenterIp,
                            messageCenterPort, userId, appId);
                    this.appId = appId;
                    this.userId = userId;
                    hasInit = true;
                }
            }
        }
    }

    /**
     * Takes effect only for initialisations made after this call.
     */
    public static void setMessageCenterPort(int messageCenterPort) {
        SocketApi.messageCenterPort = messageCenterPort;
    }

    /**
     * Double-checked creation under the class lock; later calls return the same instance whatever
     * context they pass.
     */
    public static SocketApi getInstance(Context context) {
        if (instance == null) {
            synchronized (SocketApi.class) {
                if (instance == null) {
                    instance = new SocketApi(context);
                }
            }
        }
        return instance;
    }

    /**
     * @param appId appId
     * @param userId userId
     * @Description: TODO(用来快速切换用户和公司)
     * @return: void
     */
    public void changeUser(String appId, String userId) {
        // Persists the new ids first, even when empty or when no registration follows.
        saveAppIdSF(appId);
        saveUserIdSF(userId);
        // When already initialised, the native environment is kept and only the registered
        // app/user pair is swapped: the old pair is removed if complete, and the new one is added
        // if complete.
        if (hasInit) {
            if (!TextUtils.isEmpty(this.appId)
                    && !TextUtils.isEmpty(this.userId)) {
                jni_socket_api.RemoveApp(this.userId, this.appId);
            }
            this.appId = appId;
            this.userId = userId;
            if (!TextUtils.isEmpty(this.appId)
                    && !TextUtils.isEmpty(this.userId)) {
                jni_socket_api.AddApp(this.userId, this.appId);
            }
        } else {
            // Not yet initialised: this registers the pair through InitSocketEnv, provided both
            // ids are non-empty.
            initSocket(appId, userId);
        }
    }

    public void setHasInit(boolean hasInit) {
        this.hasInit = hasInit;
    }

    /**
     * @Title: closeSocket
     * @Description: TODO(关闭长连接状态)
     * @return: void
     */
    public void closeSocket() {
        // Unregisters the current pair, then closes the socket. Failures while closing are printed
        // but still fall through to clearing hasInit.
        jni_socket_api.RemoveApp(userId, appId);
        try {
            jni_socket_api.CloseSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing hasInit lets the next initSocket call run InitSocketEnv again.
        hasInit = false;
    }

    /***
     * @Title: logoutUser
     * @Description: TODO(移除当前应用和用户,并清除保存的appId和userId)
     * @return: void
     */
    public void logoutUser() {
        // hasInit is left as it is, so a later changeUser re-registers through AddApp instead of
        // initSocket.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userId)) {
            jni_socket_api.RemoveApp(userId, appId);
        }
        appId = "";
        userId = "";
        saveAppIdSF("");
        saveUserIdSF("");
    }

    /**
     * @param packetId id
     * @return: void
     * @Description: TODO(发送收到确认包)
     */
    public void sendReceivePacket(long packetId) {
        // Acknowledges a packet by its native id; getMsg and the handlers use the same id.
        jni_socket_api.SendAckPacket(packetId);
    }

    public interface RepeateLogin {
        void callBack();
    }

    /**
     * 发送消息
     *
     * @param userId     发送者的ID
     * @param content    发送的消息，具体内容详见接口文档
     * @param receiverId 接受者的ID
     * @param appId      应用的ID
     * @param guid       唯一键值，GUID格式
     * @throws SocketException
     * @Title: sendMessage
     * @Description: 发送消息，到后台Socket Server
     * @return: void
     */
    public void sendMessage(String userId, String content, String receiverId,
                            String appId, String guid) throws SocketException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("xns", "XNS_CHAT_MSG");
        headers.put("cmd", "SEND_MSG");
        headers.put("fromuid", userId);
        headers.put("touid", receiverId);
        headers.put("appid", appId);
        headers.put("msgid", guid);
        sendMessage(userId, appId, headers, content);
    }

    /**
     * initSocket is a no-op once initialised, so the first caller's ids stay registered even if
     * this call passes others.
     */
    public void sendMessage(String userId, String appId,
                            HashMap<String, String> headers, String content) {
        initSocket(appId, userId);
        // A native packet id of 0 signals that creation failed.
        long packetID = jni_socket_api.CreatePacket();
        if (packetID == 0) {
            throw new SocketException(context.getString(R.string.build_send_pakage_fail));
        }

        // Each header map entry becomes one command on the packet.
        Iterator<String> keyIterator = headers.keySet().iterator();
        while (keyIterator.hasNext()) {
            String keyString = keyIterator.next();
            jni_socket_api
                    .SetCommand(packetID, keyString, headers.get(keyString));
        }
        try {
            // The body goes under the "msg" command as GBK bytes, which matches the GBK decoding
            // of "msg" in getMsg.
            jni_socket_api.SetCommand_GBK(packetID, "msg",
                    content.getBytes("gbk"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A SendPacket result of 0 is treated as failure.
        int result = jni_socket_api.SendPacket(packetID);
        if (result == 0) {
            throw new SocketException(context.getString(R.string.send_message_fail));
        }
    }

    /**
     * @param userId userID
     * @param appId appID
     * @throws: SocketException 统计在线人数
     * @Title: GetOnLineNumberOfPeople
     * @Description: TODO(统计在线人数)
     * @return: void
     */
    public void GetOnLineNumberOfPeople(String userId, String appId)
            throws SocketException {
        // Asks the server for online users; the reply is handled in getMsg via isOnLine.
        initSocket(appId, userId);
        long packetID = jni_socket_api.CreatePacket();
        if (packetID == 0) {
            throw new SocketException("建立发送包失败");
        }
        // The countdown starts before sending, so it must be stopped on both the failure path and
        // the reply path.
        countDownUtil.startTime();
        jni_socket_api.SetCommand(packetID, "xns", "XNS_CHAT_MSG");
        jni_socket_api.SetCommand(packetID, "cmd", "GET_ONLINE_USER");
        jni_socket_api.SetCommand(packetID, "fromuid", userId);
        jni_socket_api.SetCommand(packetID, "touid", "0");// 固定值
        jni_socket_api.SetCommand(packetID, "appid", appId);
        int result = jni_socket_api.SendPacket(packetID);
        // On send failure the countdown is stopped so the timeout callback does not fire for a
        // request that never left.
        if (result == 0) {
            countDownUtil.stopTime();
            throw new SocketException("发送消息失败");
        }
    }

    /**
     * @Title: startReceive
     * @Description: TODO(开启接消息线程)
     * @return: void
     */
    public void startReceive() {
        getMsgs.startGet();
    }

    /**
     * @Title: stopReceive
     * @Description: TODO(关闭接消息线程)
     * @return: void
     */
    public void stopReceive() {
        getMsgs.stopGet();
    }

    /**
     * @param contactCallBack 回调
     * @Title: setContactCallBack
     * @Description: TODO(设置好友消息回调)
     * @return: void
     */
    public void setContactCallBack(ContactHandler.ContactCallBack contactCallBack) {
        // Callbacks are only stored when the handler exists; otherwise the call does nothing.
        if (contactHandler != null) {
            contactHandler.setCallBack(contactCallBack);
        }
    }

    /**
     * @param CallBack
     * @Title: setContactReqCallBack
     * @Description: TODO(设置好友消息回调)
     * @return: void
     */
    public void setContactReqCallBack(ContactReqHandler.ContactReqCallBack CallBack) {
        if (contactReqHandler != null) {
            contactReqHandler.setCallBack(CallBack);
        }
    }

    /**
     * @param callback callback
     * @Title: setFeedBackCallBack
     * @Description: TODO(设置意见反馈回调)
     * @return: void
     */
    public void setFeedBackCallBack(IFeedbackCallback callback) {
        if (userHandler != null) {
            userHandler.setFeedbackCallback(callback);
        }
    }

    /**
     * @param iOnLineCallback      iOnLineCallback
     * @param outCallBack          outCallBack
     * @param countDownPeriodDelay countDownPeriodDelay
     * @Title: setIOnLineCallbackAndTimeOutCallBack
     * @Description: TODO(设置在线人数回调和倒计时时间)
     * @return: void
     */
    public void setIOnLineCallbackAndTimeOutCallBack(
            IOnLineCallback iOnLineCallback,
            CountDownUtil.TimeOutCallBack outCallBack, int countDownPeriodDelay) {
        // onLineHandler is created in the constructor, so it is not null-checked here.
        if (iOnLineCallback != null) {
            onLineHandler.setIOnLineCallback(iOnLineCallback);
        }
        // The timeout is changed only together with a non-null timeout callback; setTimeOut
        // changes it alone.
        if (outCallBack != null && countDownUtil != null) {
            countDownUtil.setTimeOutCallBack(outCallBack);
            countDownUtil.setTimeOut(countDownPeriodDelay);
        }
    }

    /**
     * @param iOnLineCallback iOnLineCallback
     * @Title: setIOnLineCallbackAndTimeOutCallBack
     * @Description: TODO(设置在线人数回调和倒计时时间)
     * @return: void
     */
    public void setIOnLineCallbackAndTimeOutCallBack(
            IOnLineCallback iOnLineCallback, CountDownUtil.TimeOutCallBack outCallBack) {
        // Uses a timeout of 10, in whatever unit CountDownUtil takes.
        setIOnLineCallbackAndTimeOutCallBack(iOnLineCallback, outCallBack, 10);
    }

    /**
     * @param countDownPeriodDelay countDownPeriodDelay
     * @Title: setTimeOut
     * @Description: TODO(设置倒计时时间)
     * @return: void
     */
    public void setTimeOut(int countDownPeriodDelay) {
        if (countDownUtil != null) {
            countDownUtil.setTimeOut(countDownPeriodDelay);
        }

    }

    /**
     * @return: void
     * @Title: startAlarmMsg
     * @Description: start repeating alarm broadcast
     */
    private void startAlarmMsg() {
        // Double-checked under the class lock so the repeating alarm is registered at most once
        // until stopAlarmMsg clears the flag.
        if (!startAlarm) {
            synchronized (SocketApi.class) {
                if (!startAlarm) {
                    AlarmManager am = (AlarmManager) context
                            .getSystemService(Context.ALARM_SERVICE);
                    // The intent is limited to this app's package, so only its own receiver for
                    // this action gets the broadcast.
                    Intent intent = new Intent("receiver.action.msg");
                    intent.setPackage(context.getPackageName());
                    PendingIntent sender = PendingIntent.getBroadcast(context,
                            0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    // Fires immediately and then every 3000 ms with RTC_WAKEUP, which wakes the
                    // device.
                    am.setRepeating(AlarmManager.RTC_WAKEUP,
                            System.currentTimeMillis(), 3000, sender);
                }
                startAlarm = true;
            }
        }
    }

    /**
     * @return: void
     * @Description: cancle alarm
     */
    private void stopAlarmMsg() {
        // Rebuilds a PendingIntent with the same action, package and request code 0 as
        // startAlarmMsg, so AlarmManager matches and cancels the registered alarm.
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("receiver.action.msg");
        intent.setPackage(context.getPackageName());
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
        startAlarm = false;
    }

    /**
     * @param context context
     * @Description: default constructor
     */
    private SocketApi(Context context) {
        // The instance keeps the application context, which it uses for resources,
        // SharedPreferences and the alarm service.
        this.context = context.getApplicationContext();
        getMsgs = GetMsgFactory.getTask(context);
        userHandler = new UserHandler(context);
        updateHandler = new UpdateHandler(context);
        onLineHandler = new OnLineHandler(context);
        contactHandler = new ContactHandler(context);
        contactReqHandler = new ContactReqHandler(context);
        logUtil = LogUtil.newInstance(context,"message");
        // CountDownUtil is a shared singleton, so its timeout and callback settings are visible to
        // other users of it.
        countDownUtil = CountDownUtil.getInstance();
    }

    /**
     * @Description: log
     */
    private void log() {
        // Called on every poll from getMsg, so the current ids are logged at warn level each time.
        if (!TextUtils.isEmpty(appId)) {
            logUtil.warn("appId",appId);
        }
        if (!TextUtils.isEmpty(userId)) {
            logUtil.warn("userId",userId);
        }
    }

    /**
     * @param callBack callBack
     * @Description: login set call
     */
    public void setCallBack(RepeateLogin callBack) {
        this.callBack = callBack;
    }

    /**
     * @Title: GetMessage
     * @Description: TODO(socket dll方法)
     * @return: boolean
     */
    private boolean getMsg() {
        // Returns true only when the packet carried a msgid and went through the msgtype routing
        // below.
        boolean getMoreMessage = false;
        boolean isBusiMsg = false;
        boolean hasNewMessage = false;
        // A packet id of 0 means nothing is waiting, and the method returns false.
        long packId = jni_socket_api.GetPacket();
        log();
        if (packId != 0) {
            try {
                String sXns = jni_socket_api.GetCommand(packId, "xns");//拿到包后，xns是区分是广播还是消息，不同的字段代表不同的消息类型
                String sCmd = jni_socket_api.GetCommand(packId, "cmd");
                String ret = jni_socket_api.GetCommand(packId, "ret");
                String reback = jni_socket_api.GetCommand(packId, "reback");
                //注册返回结果为2，则是重复登录
                if ("XNS_ROUTER".equalsIgnoreCase(sXns)
                        && "REGISTER_CLIENT".equalsIgnoreCase(sCmd)
                        && ret.equalsIgnoreCase("2")) {
                    // Runs the repeat-login callback, which by default closes the socket and stops
                    // receiving; processing of this packet still continues.
                    callBack.callBack();
                }

                String msgType = jni_socket_api.GetCommand(packId, "msgtype");
                String appId = jni_socket_api.GetCommand(packId, "appid");
                String msgIdsString = jni_socket_api.GetCommand(packId, "msgid");
                // Online-count reply: passes ret and userids to onLineHandler and stops the
                // countdown that GetOnLineNumberOfPeople started.
                if (isOnLine(sXns, sCmd)) {
                    busHandler.setPacketId(packId);
                    String userids = jni_socket_api.GetCommand(packId, "userids");
                    onLineHandler.process(appId, ret, userids);
                    //收到在线人数结果后停止倒计时
                    if (countDownUtil != null && countDownUtil.isAlive()) {
                        countDownUtil.stopTime();
                    }
                }
                //消息处理
                if (isContact(sXns, sCmd)) {
                    // Incoming chat message: its GBK "msg" body, recipient and send time go to
                    // contactHandler.
                    busHandler.setPacketId(packId);
                    String content = new String(jni_socket_api.GetCommand_GBK(
                            packId, "msg"), "gbk");
                    String touid = jni_socket_api.GetCommand(packId, "touid");
                    String sendtime = jni_socket_api.GetCommand(packId, "sendtime");
                    contactHandler.process(content, touid, sendtime);
                }
                // A SEND_MSG packet arriving here is treated as the server's reply to an outgoing
                // chat message.
                if (isContactReq(sXns, sCmd)) {
                    busHandler.setPacketId(packId);
                    String guid = jni_socket_api.GetCommand(packId, "msgid");
                    String req = jni_socket_api.GetCommand(packId, "ret");
                    if (!TextUtils.isEmpty(req)) {
                        boolean pand = false;
                        // Only a trimmed ret of exactly "1" counts as success; any other non-empty
                        // value reports false.
                        if (req.trim().equals("1")) {
                            pand = true;
                        }
                        contactReqHandler.process(pand, guid);
                    }
                }

                // Only packets with a msgid enter msgtype routing, the ack/destroy rules and the
                // true return value.
                if (msgIdsString != null) {
                    String sData = new String(jni_socket_api.GetCommand_GBK(
                            packId, "msg"), "gbk");
                    Log.d("messageCenter", "sData length is :" + sData.length());

                    List<String> msgids = null;
                    List<List> msgs = null;
                    // Normal case: msgid is a JSON list of ids and msg is a JSON list of lists,
                    // matched by position.
                    try {
                        msgids = GsonUtil.parseList(msgIdsString,
                                String.class);
                        msgs = GsonUtil.parseList(sData, List.class);
                    } catch (Exception e) {
                        // Fallback for a single message: msgid is taken as one raw id. A msg
                        // starting with "[" is parsed as one list of strings, and otherwise the
                        // raw text becomes a one-element list. Example: msgid "a1", msg "hi" gives
                        // ids ["a1"] and msgs [["hi"]]. If msg is empty, the lists keep whatever
                        // values they had before the exception.
                        if (!TextUtils.isEmpty(sData)) {
                            if (sData.startsWith("[")) {
                                msgids = new LinkedList<String>();
                                msgids.add(msgIdsString);
                                msgs = new LinkedList<List>();
                                msgs.add(GsonUtil.parseList(sData,
                                        String.class));
                            } else {
                                msgids = new LinkedList<String>();
                                msgids.add(msgIdsString);
                                msgs = new LinkedList<List>();
                                List<String> msg = new LinkedList<String>();
                                msg.add(sData);
                                msgs.add(msg);
                            }
                        }
                    }
                    // Business messages are flagged so the ack decision below can depend on
                    // whether busHandler produced new messages.
                    if(isBusiness(msgType)){
                        busHandler.setPacketId(packId);
                        MessagePacket packet = busHandler.process(msgids, msgs, appId, msgType);
                        if(packet != null && packet.getMessages() != null && packet.getMessages().size() > 0){
                            hasNewMessage = true;
                        }
                        isBusiMsg = true;
                    }else if(isUser(msgType)){
                        userHandler.setPacketId(packId);
                        userHandler.process(msgids, msgs, appId, msgType);
                        isBusiMsg = false;
                    }else if(isSys(msgType)){
                        isBusiMsg = false;
                    }else if(isUpdate(msgType)){
                        isBusiMsg = false;
                        updateHandler.setPacketId(packId);
                        updateHandler.process(msgids, msgs, appId, msgType);
                    }else{
                        // Unknown msgtype: every registered handler receives the raw packet id.
                        for (IMessageHandler handler : handlers) {
                            handler.handleMessage(packId);
                        }
                    }
                    // Non-business packets are acked only when reback is "1", and are always
                    // destroyed here.
                    if(!isBusiMsg){
                        if(reback.equalsIgnoreCase("1")){
                            jni_socket_api.SendAckPacket(packId);
                        }
                        jni_socket_api.DestroyPacket(packId);
                    }else{
                        // A business packet that produced no new messages is acked and destroyed
                        // here. When it did produce some, the packet is left for code holding the
                        // id that was set on busHandler.
                        if(!hasNewMessage){
                            jni_socket_api.SendAckPacket(packId);
                            jni_socket_api.DestroyPacket(packId);
                        }
                    }
                    // Reported as handled so doTask's loop polls again.
                    getMoreMessage = true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return getMoreMessage;
    }

    /**
     * Command and namespace are compared case-insensitively; isContact and isContactReq follow the
     * same rule.
     */
    private boolean isOnLine(String sXns, String sCmd) {
        return sCmd.equalsIgnoreCase("GET_ONLINE_USER")//统计用户在线人数
                && sXns.equalsIgnoreCase("XNS_CHAT_MSG");//消息类型
    }

    private boolean isContact(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("XNS_CHAT_MSG")//消息类型
                && sCmd.equalsIgnoreCase("PUSH_MSG");//接受消息命令
    }

    private boolean isContactReq(String sXns, String sCmd) {
        return sXns.equalsIgnoreCase("XNS_CHAT_MSG")
                && sCmd.equalsIgnoreCase("SEND_MSG");
    }

    /**
     * Unlike isUser, the UP_MSG, SYS_MSG and BUSI_MSG checks are case-sensitive.
     */
    private boolean isUpdate(String msgtype) {
        return msgtype.equals("UP_MSG");
    }

    private boolean isSys(String msgtype) {
        return msgtype.equals("SYS_MSG");
    }

    private boolean isBusiness(String msgtype) {
        return msgtype.equals("BUSI_MSG");
    }

    private boolean isUser(String msgtype) {
        return msgtype.equalsIgnoreCase("USER_MSG");
    }

    /**
     * @param msgtype msgtype
     * @return boolean true:是推广msg
     */
    private boolean isAdvertisement(String msgtype) {
        // True only for APPAD_MSG, compared case-insensitively.
        boolean isAdvertisement = false;
        if (msgtype.equalsIgnoreCase("APPAD_MSG")) {
            isAdvertisement = true;
        }
        return isAdvertisement;
    }

    /**
     * Both id setters write to the same "rootbroadreceiver" preferences file; commit writes
     * synchronously.
     */
    private void saveAppIdSF(String appId) {
        SharedPreferences sp = context.getSharedPreferences("rootbroadreceiver",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("rootbc_appId", appId);
        editor.commit();
    }

    private void saveUserIdSF(String userId) {
        SharedPreferences sp = context.getSharedPreferences("rootbroadreceiver",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("rootbc_userId", userId);
        editor.commit();
    }

    /**
     * @return string
     * @Description: get appid from share preferences
     */
    public String getAppIdFromSF() {
        // Returns "" when no app id has been saved; getUserIdFromSF reads the user id from the
        // same file.
        return context.getSharedPreferences("rootbroadreceiver", Context.MODE_PRIVATE)
                .getString("rootbc_appId", "");
    }

    public String getUserIdFromSF() {
        return context.getSharedPreferences("rootbroadreceiver", Context.MODE_PRIVATE)
                .getString("rootbc_userId", "");
    }

}
