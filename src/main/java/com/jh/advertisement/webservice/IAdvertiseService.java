/*
 * Contract for loading advertisements from either request type and for submitting advertisement
 * data; the implementation here returns null instead of throwing when nothing is obtained.
 */
package com.jh.advertisement.webservice;

import com.jh.advertisement.bean.AdsSubmitRequest;
import com.jh.advertisement.bean.AdsSubmitResponseDTO;
import com.jh.advertisement.bean.AdvertiseRequest;
import com.jh.advertisement.bean.AdvertiseRequestNew;
import com.jh.advertisement.bean.AdvertiseResponseDTO;

import java.util.List;

public interface IAdvertiseService {
	List<AdvertiseResponseDTO> getLoadingAdvertisement(AdvertiseRequest params);
	List<AdvertiseResponseDTO> getLoadingAdvertisement(AdvertiseRequestNew params);
	AdsSubmitResponseDTO submitAdvertisement(AdsSubmitRequest params);
}
