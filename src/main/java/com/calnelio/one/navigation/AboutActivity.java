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
import com.calnelio.one.login.PrivacyActivity;
import com.calnelio.one.login.StatementActivity;

import app.main.OrderPublishActivity;

import app.common.AppUtils;
import app.common.ImageLoader;

/**
 * The user ID is read twice, once for display and once for the copy button, so both show the same
 * value only if getDisplayUserId is stable.
 */
public class AboutActivity extends OrderPublishActivity{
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
        idText.setText(getDisplayUserId());
        qrImage=findViewById(R.id.qrImage);

        // The remote config key overrides the built-in image address; the fallback is used only
        // when no config value exists.
        String serviceUrl=getConfigValue("conf_image_for_center_service","http://www.app-host.example/base/wechat2.jpg");
        ImageLoader.load(getContext(),serviceUrl, qrImage);

        // The copy button copies the displayed user ID, not the service link.
        AppUtils.bindCopyButton(serviceButton,this,getDisplayUserId());

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AboutActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });
        statementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AboutActivity.this, StatementActivity.class);
                startActivity(intent);
            }
        });

        // Any exception, including NameNotFoundException, is only logged; if the name lookup
        // fails, neither version field is set, since the code line comes after it.
        try {
            versionNameText.setText(getVersionName());
            versionCodeText.setText(String.valueOf(getVersionCode()));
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
        reportPageView("pv_ps_关于");
    }
}
