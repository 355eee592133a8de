/*
 * A RegsiterTask variant for password recovery that supplies its own append suffix "@1" and its
 * own no-network and failure messages, all read through the hooks the parent task calls.
 */
package com.jh.common.login;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.common.test.R;

public class FindPasswordTask
        extends RegsiterTask {

    public FindPasswordTask(String mAccountType, Context context) {
        super(mAccountType, context);

    }

    @Override
    protected String getDefaultAppend() {
        return "@1";
    }

    @Override
    protected String noNetHint() {
        return AppSystem.getInstance().getContext().getString(R.string.no_network_no_findback);
    }

    @Override
    protected String failMessage() {
        return AppSystem.getInstance().getContext().getString(R.string.find_pass_fail);
    }

}
