/*
 * Shows app information: the version name and version code of this package, a user ID built by
 * prefixing "1070" to the stored user id, and a service QR image. The image address comes from a
 * preference with a built-in fallback. Two buttons open WebActivity in agreement mode with the
 * privacy or statement URL. A third button copies the same prefixed user ID through
 * AppUtils.bindCopyButton. A failure during the version lookup is caught and printed, so the
 * screen still opens.
 */
package com.calnelio.one.navigation;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.one.R;
import com.calnelio.one.webview.WebActivity;

import app.main.OrderPublishActivity;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.ImageLoader;
import app.common.PackageUtils;

/**
 * The user ID is read twice, once for display and once for the copy button, so both show the same
 * value only if the stored user id is stable.
 */
public class AboutActivity extends OrderPublishActivity{
    /**
     * The view fields are filled in onCreate and are null before setContentView has run.
     */
    TextView versionNameText;
    TextView versionCodeText;
    Button statementButton;
    Button privacyButton;
    TextView idText;
    ImageView qrImage;
    Button serviceButton;
    @Override
    public String getPageName() {
        return AboutActivity.class.getName();
    }

    /**
     * Reads versionName from the PackageInfo of this app's own package; flags 0 asks for no extra
     * sections. It throws NameNotFoundException, which onCreate catches.
     */
    private String getVersionName() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        String version = packInfo.versionName;
        return version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        statementButton=(Button)findViewById(R.id.btnStatement);
        versionCodeText=(TextView)findViewById(R.id.textVersionCode);
        versionNameText=(TextView)findViewById(R.id.textVersionName);
        privacyButton=(Button)findViewById(R.id.btnPrivacy);
        serviceButton=(Button)findViewById(R.id.btnService);

        idText=(TextView)findViewById(R.id.textUserID);
        // The ID is a string concatenation, not arithmetic: a stored id of "523" is shown as
        // "1070523".
        idText.setText("1070" + AppUtils.getUserId(getContext()));
        qrImage=findViewById(R.id.qrImage);

        // The second argument is the fallback address that getPref is given for when the
        // preference holds no value.
        String serviceUrl=getPref("conf_image_for_center_service","http://www.app-host.example/base/wechat2.jpg");
        ImageLoader.loadImageDefault(getContext(),serviceUrl, qrImage);

        AppUtils.bindCopyButton(serviceButton,this,"1070" + AppUtils.getUserId(getContext()));

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AboutActivity.this, WebActivity.class);
                intent.putExtra(AppConstants.contentUrlKey, AppConstants.PRIVACY_URL);
                // The privacy and statement buttons differ only in the URL constant; both pass the
                // same agreement mode extra.
                intent.putExtra(WebActivity.EXTRA_MODE, WebActivity.MODE_AGREEMENT);
                startActivity(intent);
            }
        });
        statementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AboutActivity.this, WebActivity.class);
                intent.putExtra(AppConstants.contentUrlKey, AppConstants.STATEMENT_URL);
                intent.putExtra(WebActivity.EXTRA_MODE, WebActivity.MODE_AGREEMENT);
                startActivity(intent);
            }
        });

        // Both version views are set inside one try block. If getVersionName throws, the version
        // code line is skipped as well and both views keep their layout text.
        try {
            versionNameText.setText(getVersionName());
            versionCodeText.setText(String.valueOf(PackageUtils.getAppVersionCode(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_关于");
    }
}
