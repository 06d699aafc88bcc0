/*
 * Shows a service QR image whose address is read from the "conf_image_for_center_service"
 * preference, falling back to a built-in address. A page view is logged on each resume.
 */
package com.calnelio.one.navigation;

import android.os.Bundle;
import android.widget.ImageView;

import com.calnelio.one.R;
import com.calnelio.one.one.ServiceActivity;

import app.main.OrderPublishActivity;

import app.common.ImageLoader;

public class FindSecretActivity extends OrderPublishActivity{
    ImageView qrImage;
    @Override
    public String getPageName() {
        return ServiceActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_secret);

        qrImage=findViewById(R.id.qrImage);

        // This uses the same key and fallback as AboutActivity, so both screens show the same
        // image for a given preference value.
        String serviceUrl=getPref("conf_image_for_center_service","http://www.app-host.example/base/wechat2.jpg");
        ImageLoader.loadImageDefault(getContext(),serviceUrl, qrImage);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_找回密码");
    }
}
