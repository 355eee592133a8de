package com.jh.common.messagecenter.protocal;

/**
 * @ClassName: SystemHandler
 * @Description: TODO(系统处理)
 */
public class SystemHandler extends MessageHandler{
}
