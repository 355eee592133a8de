/*
 * Handles update-notice messages: after the base MessageHandler builds a packet, each message's
 * content is parsed as an UpdateMessage. The version code is checked against the installed package
 * through PacketManagerImp. A notification is raised only when the app exists but is not the
 * newest, and the notified version is then recorded for today. Any parse or lookup failure is
 * printed and skips that message only.
 */
package com.jh.common.messagecenter.protocal;

import android.content.Context;

import com.jh.common.bean.MsgNote;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.PacketManagerImp;
import com.jh.common.messagecenter.UpdateMessage;
import com.jh.common.update.AutoCheckUpdateTask;
import com.jh.common.update.UpdateNotify;
import com.jh.util.GsonUtil;

import java.util.List;

/**
 * @ClassName: UpdateHandler
 * @Description: TODO(更新消息处理)
 */
public class UpdateHandler extends MessageHandler{

    private Context context;

    public UpdateHandler(Context context){
        this.context = context;
    }

    @Override
    public MessagePacket process(List<String> msgids, List<List> msgs,
            String appId, String msgType) {
        // The base class turns the raw id and message lists into a packet, which is returned
        // unchanged after the notices are raised.
        MessagePacket packet =  super.process(msgids, msgs, appId, msgType);
        // One note object is shared across the loop, so a message with null content reuses the
        // previous message's content.
        MsgNote mMsgNote = new MsgNote();
        mMsgNote.appid = appId;
        if(packet != null && packet.getMessages() != null && packet.getMessages().size() > 0){
            for(JHMessage message : packet.getMessages()){
                if (message.getContent() != null) {
                    mMsgNote.content = message.getContent();
                }
                try {
                    UpdateMessage update = GsonUtil.parseMessage(mMsgNote.content, UpdateMessage.class);
                    if (update != null) {
                        PacketManagerImp.AppStatus status = PacketManagerImp.getInstance(context)
                                .getAppStatus(context.getPackageName() , Integer.parseInt(update.getVersionCode()));
                        if (status != null && status.isExist() && !status.isNewest()) {
                            // The last notifyUpdate argument is false when
                            // AutoCheckUpdateTask.exceedTime() holds and true otherwise; that is
                            // the only difference between the branches.
                            if(AutoCheckUpdateTask.exceedTime()){
                                UpdateNotify.getInstance().notifyUpdate(
                                        context, update, UpdateNotify.UPDATE_CODE, UpdateNotify.UPDATE_CODE,false);
                            }else{
                                UpdateNotify.getInstance().notifyUpdate(
                                        context, update, UpdateNotify.UPDATE_CODE, UpdateNotify.UPDATE_CODE,true);
                            }
                            AutoCheckUpdateTask.saveVersionToday(context, update.getVersionCode());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return packet;
    }
}
