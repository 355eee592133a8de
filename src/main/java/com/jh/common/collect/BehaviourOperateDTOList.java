package com.jh.common.collect;

import java.util.List;

public class BehaviourOperateDTOList {
	private List<BehaviourOperateDTO> BehaviourOperateDTO;

	public List<BehaviourOperateDTO> getBehaviourOperateDTO() {
		return BehaviourOperateDTO;
	}

	public void setBehaviourOperateDTO(List<BehaviourOperateDTO> behaviourOperateDTO) {
		BehaviourOperateDTO = behaviourOperateDTO;
	}
}
