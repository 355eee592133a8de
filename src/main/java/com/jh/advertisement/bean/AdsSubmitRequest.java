/*
 * Wraps a list of ad activation records as the single dtos field of a submit request body.
 */
package com.jh.advertisement.bean;

import java.util.List;

public class AdsSubmitRequest {

	private List<AdsSubmitRequestDTO> dtos;

	public List<AdsSubmitRequestDTO> getDtos() {
		return dtos;
	}

	public void setDtos(List<AdsSubmitRequestDTO> dtos) {
		this.dtos = dtos;
	}

}
