/*
 * Wraps a GetADLotteryReq under a dto field for the request body.
 */
package com.pelmedor.gold.lottery.adlottery;

public class GetADLotteryReqDto {
	private GetADLotteryReq dto;

	public GetADLotteryReq getDto() {
		return dto;
	}

	public void setDto(GetADLotteryReq dto) {
		this.dto = dto;
	}
}
