/*
 * Adds a list of ad entries to the status fields inherited from ReturnInfo.
 */
package com.jh.advertisement.bean;

import com.jh.common.bean.ReturnInfo;

import java.util.List;

/**
 * [广告返回] <br>
 */
public class AdvertiseResponse extends ReturnInfo {

    /**
     * Stays null until setData is called, so readers have to check for null before iterating.
     */
    private List<AdvertiseResponseDTO> Data;

    public List<AdvertiseResponseDTO> getData() {
        return Data;
    }

    public void setData(List<AdvertiseResponseDTO> data) {
        Data = data;
    }

}
