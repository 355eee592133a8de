package com.jh.common.bean;

/**
 * 本地app记录行为等用于发送服务器相关信息的类
 */
@Deprecated
public class RecordUserDTO {
	
	//操作标签
	private String  behaviourOperates;
	//位置标签
	private String behaviourLoations;
	//应用会话日志
	private String behaviourSessions;
	
	public String getBehaviourOperates() {
		return behaviourOperates;
	}
	
	public void setBehaviourOperates(String behaviourOperates) {
		this.behaviourOperates = behaviourOperates;
	}
	public String getBehaviourLoations() {
		return behaviourLoations;
	}
	public void setBehaviourLoations(String behaviourLoations) {
		this.behaviourLoations = behaviourLoations;
	}
	public String getBehaviourSessions() {
		return behaviourSessions;
	}
	public void setBehaviourSessions(String behaviourSessions) {
		this.behaviourSessions = behaviourSessions;
	}

}
