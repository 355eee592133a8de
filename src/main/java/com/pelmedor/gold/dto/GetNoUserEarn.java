package com.pelmedor.gold.dto;

import java.util.List;

/**
 * 未玩过的游戏（赚金币方式的编码）
 */
public class GetNoUserEarn {
	private List<String> Data;

	public List<String> getData() {
		return Data;
	}
}
