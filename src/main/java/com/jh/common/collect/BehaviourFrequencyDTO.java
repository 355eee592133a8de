/*
 * Carries four integer frequency settings (interface, location, login and location hour) as a
 * plain mutable bean marked deprecated. Nothing here validates or links the values.
 */
package com.jh.common.collect;

@Deprecated
public class BehaviourFrequencyDTO {

	/**
	 * The field names start upper-case, so reflection-based mappers see these names rather than
	 * the lower-case property names.
	 */
	private int InterfaceFrequency;
	private int LocationFrequency;
	private int LoginFrequency;
	private int LocationHour;

	public int getInterfaceFrequency() {
		return InterfaceFrequency;
	}

	public void setInterfaceFrequency(int interfaceFrequency) {
		InterfaceFrequency = interfaceFrequency;
	}

	public int getLocationFrequency() {
		return LocationFrequency;
	}

	public void setLocationFrequency(int locationFrequency) {
		LocationFrequency = locationFrequency;
	}

	public int getLoginFrequency() {
		return LoginFrequency;
	}

	public void setLoginFrequency(int loginFrequency) {
		LoginFrequency = loginFrequency;
	}

	public int getLocationHour() {
		return LocationHour;
	}

	public void setLocationHour(int locationHour) {
		LocationHour = locationHour;
	}

}
