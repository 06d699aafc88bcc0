/*
 * Builds a WeChat Pay request from the server-signed order fields and hands it to the WeChat app,
 * returning whether the SDK accepted the send.
 */
package app.pay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.AppConstants;

/**
 * Starts a WeChat Pay payment with the order's signed parameters; WeChat reports the result to
 * wxapi.WXPayEntryActivity.
 */
public class WxPayLauncher {

    public static boolean startPay(Activity activity, String partnerId, String prepayId, String nonceStr,
                                   String timeStamp, String sign, String packageValue) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConstants.WX_APP_ID);
        // The app is registered under the same id that the request carries.
        api.registerApp(AppConstants.WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = AppConstants.WX_APP_ID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        req.packageValue = packageValue;
        // True only means the request was handed over; the payment result arrives later through
        // WXPayEntryActivity.
        return api.sendReq(req);
    }
}
