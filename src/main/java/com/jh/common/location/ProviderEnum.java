package com.jh.common.location;

public enum ProviderEnum {
	GPS, AGPS, NETWROK, BATTER
}
