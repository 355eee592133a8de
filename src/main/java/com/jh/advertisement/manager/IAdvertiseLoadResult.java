/*
 * Caller-supplied result for loadAdvertiseInfos; success receives the service's list with no null
 * or empty check.
 */
package com.jh.advertisement.manager;

import com.jh.advertisement.bean.AdvertiseResponseDTO;

import java.util.List;

public interface IAdvertiseLoadResult {
	void success(List<AdvertiseResponseDTO> result);
	void faild(String errorMessage);
}
