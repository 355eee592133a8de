/*
 * Wraps one AdvertiseRequestDTONew, which also carries an ad count, as the request's dto field.
 */
package com.jh.advertisement.bean;

public class AdvertiseRequestNew {

	private AdvertiseRequestDTONew dto;

	public AdvertiseRequestDTONew getDto() {
		return dto;
	}

	public void setDto(AdvertiseRequestDTONew dto) {
		this.dto = dto;
	}
}
