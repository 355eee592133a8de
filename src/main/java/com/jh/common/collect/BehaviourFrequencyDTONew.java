/*
 * Carries interface frequency, location record time and login frequency as ints. The fields are
 * public, so callers and field-based mappers can skip the accessors, which add no checks anyway.
 */
package com.jh.common.collect;

public class BehaviourFrequencyDTONew {

	public int InterfaceFrequency;
	public int LocationRecordTime;
	public int LoginFrequency;

	public int getInterfaceFrequency() {
		return InterfaceFrequency;
	}

	public void setInterfaceFrequency(int interfaceFrequency) {
		this.InterfaceFrequency = interfaceFrequency;
	}

	public int getLocationRecordTime() {
		return LocationRecordTime;
	}

	public void setLocationRecordTime(int locationRecordTime) {
		LocationRecordTime = locationRecordTime;
	}

	public int getLoginFrequency() {
		return LoginFrequency;
	}

	public void setLoginFrequency(int loginFrequency) {
		LoginFrequency = loginFrequency;
	}

}
