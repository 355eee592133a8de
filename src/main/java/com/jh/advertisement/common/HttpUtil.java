/*
 * Holds the ad service addresses: each URL constant joins the Advertisement base address from
 * AddressConfig with a service path, and all of them are resolved once, when the interface is
 * first initialized.
 */
package com.jh.advertisement.common;

import com.jh.common.app.application.AddressConfig;

public interface HttpUtil {
    static final String URL_BASE = AddressConfig.getInstance().getAddress("Advertisement");
    /**
     * The path is appended with no separator, so any slash between the two parts has to come from
     * the configured base address.
     */
    static final String ADVERTISEMENT_SERVER_URL = AddressConfig.getInstance().getAddress("Advertisement") +
            "Pelmedor.AMP.ADM.SV.AdComponentSV.svc/GetBiddingAD";
    static final String ADVERTISEMENT_SUBMIT_URL = AddressConfig.getInstance().getAddress("Advertisement") +
            "Pelmedor.AMP.ADM.SV.AdComponentSV.svc/ActivateAD";
}
