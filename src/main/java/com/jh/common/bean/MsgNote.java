package com.jh.common.bean;

import java.io.Serializable;

public class MsgNote implements Serializable {
	private static final long serialVersionUID = 1L;

	public String appid;
	public String msgid;
	public String title;
	public String content;
}
