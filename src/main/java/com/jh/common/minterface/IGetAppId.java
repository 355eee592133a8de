/*
 * Callback contract through which an AppKey result is delivered to the caller.
 */
package com.jh.common.minterface;

import com.jh.common.dto.AppKey;

public interface IGetAppId {
    public abstract void getAppId(AppKey data);
}
