package com.jh.common.bean;

/** The CheckUpdateApp request of the login service: the same fields as an update request. */
public class CheckAppDTO extends UpdateReq {
}
