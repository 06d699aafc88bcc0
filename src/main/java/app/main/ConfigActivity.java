/*
 * Activity base whose getters read display settings and image URLs from the "bang" preferences.
 * Each getter falls back to a built-in default when its key is absent.
 */
package app.main;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

public class ConfigActivity extends AppCompatActivity {

	public String getWechatId() {
		// The same mode as BaseFragment, so both read the same file.
		SharedPreferences prefs = getSharedPreferences("bang", MODE_MULTI_PROCESS);
		// Each getter reopens the preferences, so it sees the latest committed value.
		return prefs.getString("wechat", "demo_wechat_id");
	}
	
	public String getDiscountForAigcUrl() {
		SharedPreferences prefs = getSharedPreferences("bang", MODE_MULTI_PROCESS);
		// The stored key is spelled "discountForAIGCUrl"; the default applies only when that exact
		// key is missing.
		return prefs.getString("discountForAIGCUrl", "http://www.media.example/icon/discount4aigc.jpg");
	}
	
	public String getWechatUrl() {
		SharedPreferences prefs = getSharedPreferences("bang", MODE_MULTI_PROCESS);
		return prefs.getString("wechatUrl", "http://www.media.example/base/wechat2.jpg");
	}

	public String getGroupChatUrl() {
		SharedPreferences prefs = getSharedPreferences("bang", MODE_MULTI_PROCESS);
		return prefs.getString("groupChatUrl", "http://www.media.example/icon/group.jpg");
	}
	

	public String getPayUrl() {
		SharedPreferences prefs = getSharedPreferences("bang", MODE_MULTI_PROCESS);
		return prefs.getString("payUrl", "http://www.media.example/base/alipay.jpg");
	}
	
}
