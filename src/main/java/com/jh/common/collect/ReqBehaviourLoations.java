package com.jh.common.collect;

public class ReqBehaviourLoations {
	private String behaviourLoations;

	public String getBehaviourLoations() {
		return behaviourLoations;
	}

	public void setBehaviourLoations(String behaviourLoations) {
		this.behaviourLoations = behaviourLoations;
	}
}
