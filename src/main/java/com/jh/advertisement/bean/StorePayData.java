/*
 * Extends PayeeData with an app ID and a lottery ID; the constructor passes all eight payment
 * arguments to PayeeData unchanged.
 */
package com.jh.advertisement.bean;

import com.jh.paymentcomponent.model.PayeeData;

public class StorePayData extends PayeeData {

    public StorePayData(String payEndsActivity, String payeeName, String payeeId, int payNumber, String payeeInfo,
                        String payorInfoDefault, String outTradeId, String notifyUrl) {
        super(payEndsActivity, payeeName, payeeId, payNumber, payeeInfo, payorInfoDefault, outTradeId, notifyUrl);
    }

    //APPid
    private String AppId;

    /**
     * Both extra fields are null after construction and stay null until setAppId and setLotteryId
     * are called.
     */
    private String lotteryId;

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }
}
