package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.UserExtraData;

/**
 * Stand-in for the aggregation host's NaNoUserAdapter: the base of a channel's user plug-in.
 * The host asks isSupportMethod before it calls a method; unsupported methods do nothing.
 */
public abstract class NaNoUserAdapter {

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void login() {
    }

    public void logout() {
    }

    public void submitExtraData(UserExtraData extraData) {
    }
}
