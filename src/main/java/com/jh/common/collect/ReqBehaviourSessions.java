package com.jh.common.collect;

public class ReqBehaviourSessions {
	private String behaviourSessions;

	public String getBehaviourSessions() {
		return behaviourSessions;
	}

	public void setBehaviourSessions(String behaviourSessions) {
		this.behaviourSessions = behaviourSessions;
	}
}
