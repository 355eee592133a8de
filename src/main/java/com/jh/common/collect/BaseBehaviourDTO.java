package com.jh.common.collect;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class BaseBehaviourDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int MainId;

	public int getMainId() {
		return MainId;
	}

	public void setMainId(int mainId) {
		MainId = mainId;
	}
}
