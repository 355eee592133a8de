/*
 * A ReturnInfoDTO subtype whose Data is an AccountSummaryDTO. ExtBag here is typed as a list of
 * DynamicDTO entries, not a string.
 */
package com.pelmedor.gold.dto;

import java.util.List;

public class GoldSummaryDTO extends ReturnInfoDTO {
	private static final long serialVersionUID = 1L;
	private AccountSummaryDTO Data;

	public AccountSummaryDTO getData() {
		return Data;
	}

	public void setData(AccountSummaryDTO data) {
		Data = data;
	}
	
	private List<DynamicDTO> ExtBag;

	public List<DynamicDTO> getExtBag() {
		return ExtBag;
	}

	public void setExtBag(List<DynamicDTO> extBag) {
		ExtBag = extBag;
	}




}
