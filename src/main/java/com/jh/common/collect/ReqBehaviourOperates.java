package com.jh.common.collect;

public class ReqBehaviourOperates {
	private String behaviourOperates;

	public String getBehaviourOperates() {
		return behaviourOperates;
	}

	public void setBehaviourOperates(String behaviourOperates) {
		this.behaviourOperates = behaviourOperates;
	}
}
