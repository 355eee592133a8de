/*
 * Wraps a single AdvertiseRequestDTO as the dto field of an ad request body.
 */
package com.jh.advertisement.bean;

public class AdvertiseRequest {

	private AdvertiseRequestDTO dto;

	public AdvertiseRequestDTO getDto() {
		return dto;
	}

	public void setDto(AdvertiseRequestDTO dto) {
		this.dto = dto;
	}

}
