package com.calnelio.one.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.AppConstants;
import app.common.AppUtils;

/**
 * WeChat returns here with the result of a payment: its code ("0" paid, "-1" failed, "-2"
 * cancelled) is kept in pref "wxpay_code" for the paying screen to read on resume.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID);
        // handleIntent reads WeChat's result from the intent and calls onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A result can arrive while this screen is already running. setIntent keeps getIntent
        // current.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The code is stored as text, for example -2 becomes "-2". A later payment overwrites
            // it.
            AppUtils.savePref("wxpay_code", String.valueOf(resp.errCode), this);
        }
        // Any response closes this screen, so the user lands back on the paying screen.
        finish();
    }
}
