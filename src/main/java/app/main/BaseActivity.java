package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.volley.VolleyError;

import java.util.Map;

import app.callback.RawResponseCallback;
import app.common.AppUtils;
import app.common.ImageLoader;
import app.common.RequestManager;
import app.util.StringUtils;

/**
 * Base of the app's screens: the "bang" preferences, operation logs tagged with the page name, and
 * cancelling the page's requests when it closes.
 */
public class BaseActivity extends ConfigActivity {

    public Context getContext() {
        return this;
    }

    /**
     * Tag of this page's requests and logs.
     */
    public String getPageName() {
        return getClass().getName();
    }

    public void logOperation(String operate) {
        // Null or empty operations are dropped, so screens can pass an absent intent extra
        // straight through.
        if (StringUtils.isEmpty(operate)) {
            return;
        }
        AppUtils.sendOperateLog(operate, this, getPageName());
    }

    public void logDebug(String content) {
        Log.i("applog", content);
    }

    public String getPref(String key) {
        // A missing key reads as the empty string.
        return getPref(key, "");
    }

    public String getPref(String key, String defaultValue) {
        return AppUtils.getPrefs(this).getString(key, defaultValue);
    }

    public void putPref(String key, String value) {
        SharedPreferences.Editor editor = AppUtils.getPrefEditor(this);
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    /**
     * The order whose WeChat payment was launched last; its result arrives in pref "wxpay_code".
     */
    public void setPayingOrderId(String orderId) {
        putPref("WXPAYCommonOrderId", orderId);
    }

    public String getPayingOrderId() {
        return getPref("WXPAYCommonOrderId");
    }

    public void setupBanner(ImageView banner) {
        ImageLoader.loadImageDefault(this, getGroupChatUrl(), banner);
    }

    /**
     * Hands the raw answer to onDataLoaded; a network failure is shown as a toast.
     */
    public class ResponseListener extends RawResponseCallback {
        @Override
        public void onResponse(Map<String, Object> response) {
            onDataLoaded(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            AppUtils.showToast("[CODE 1001]网络请求失败，请稍后重试！", BaseActivity.this);
        }
    }

    /**
     * This is a hook for subclasses that use ResponseListener. The default ignores the answer.
     */
    public void onDataLoaded(Map<String, Object> response) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests tagged with the page name are cancelled here, so none of their listeners runs
        // against a destroyed screen.
        RequestManager.getInstance(this).cancelAll(getPageName());
    }
}
