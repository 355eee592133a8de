/*
 * Wraps a list of BehaviourLocationDTONew records in one mutable field.
 */
package com.jh.common.collect;

import java.util.List;

public class BehaviourLocationDTOList {
	/**
	 * This is null until the setter runs, and the setter stores the caller's list by reference.
	 */
	private List<BehaviourLocationDTONew> BehaviourLocationDTO;

	public List<BehaviourLocationDTONew> getBehaviourLocationDTO() {
		return BehaviourLocationDTO;
	}

	public void setBehaviourLocationDTO(List<BehaviourLocationDTONew> behaviourLocationDTO) {
		BehaviourLocationDTO = behaviourLocationDTO;
	}

}
