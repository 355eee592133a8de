package com.jh.common.collect;

import java.util.List;

public class BehaviourSessionDTOList {
	private List<BehaviourSessionDTO> BehaviourSessionDTO;

	public List<BehaviourSessionDTO> getBehaviourSessionDTO() {
		return BehaviourSessionDTO;
	}

	public void setBehaviourSessionDTO(List<BehaviourSessionDTO> behaviourSessionDTO) {
		BehaviourSessionDTO = behaviourSessionDTO;
	}
}
