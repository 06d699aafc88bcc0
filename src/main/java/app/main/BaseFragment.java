/*
 * Base for fragments: it reads and writes one shared preferences file through `getPrefs`, gates
 * screens on login, and posts operation logs tagged with the subclass's `getLogTag`. In
 * `onDestroy` it cancels pending requests that carry the same tag. `onViewCreated` hands off to
 * the `initData` hook. Most helpers call `getActivity()`, so they need the fragment to be
 * attached.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callback.LogCallback;
import app.common.AppUtils;
import app.common.HttpUtil;
import app.common.RequestManager;
import app.util.StringUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.one.action.LoginActionActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment基类。
 */
public abstract class BaseFragment extends Fragment{

    public void putPref(String key, String val) {
	    SharedPreferences.Editor edit = getPrefEditor();
	    edit.putString(key, val);
	    // `commit` writes synchronously before returning, unlike `apply`.
	    edit.commit();
	}
    
	public SharedPreferences.Editor getPrefEditor() {
	    // Each call opens a new editor; edits apply only when that editor is committed.
	    return getPrefs().edit();
	}
	
	@Override
	public Context getContext() {
		// Returns null while the fragment is detached.
		return getActivity();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initData();
	}
	
	/**
	 * Returns false after launching the login screen, so the caller should stop. The flag is
	 * forwarded as the `isStratHomePage` extra.
	 */
	public boolean requireLogin(boolean isStratHomePage) {
		if (!AppUtils.isLoggedIn(getContext())) {
			Intent intent = new Intent(getContext(), LoginActionActivity.class);
			intent.putExtra("isStratHomePage", isStratHomePage);
			startActivity(intent);
			return false;
		}
		return true;
	}
	
	
	public String getAndroidId() {
		String androidId = getPref("androidId"); 
		// An empty cached value counts as missing, so the ID is read again and cached under
		// `androidId`.
		if (StringUtils.isEmpty(androidId)) {
			androidId = android.provider.Settings.System.getString(getActivity().getContentResolver(),    
	                android.provider.Settings.Secure.ANDROID_ID);
			putPref("androidId", androidId);
		}
		return androidId;
	}

	public void initData() {

	}

	public SharedPreferences getPrefs() {
		// Every class here reads the same "bang" file.
		return getActivity().getSharedPreferences("bang", Context.MODE_MULTI_PROCESS);
	}
	
	public String getUserId() {
		SharedPreferences prefs = getPrefs();
		// Defaults to "0" when no user is stored; requireLogin counts "0" as not logged in.
		String userID = prefs.getString("id", "0");
		return userID;
	}
	
	public void logOperation(String operate) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", getUserId());
		map.put("operateType", operate);
		map.put("androidId", getAndroidId());
		map.put("appName", "one");
		// Tagged with `getLogTag()`, so `onDestroy` cancels the request if it is still pending.
		HttpUtil.sendRequest("v2/log/create", map, new LogCallback("", getContext()), getLogTag(),getContext());
	}
	
	public void logDebug(String content) {
		Log.i("applog",content);
	}

	/**
	 * Posts action to the UI thread, from a worker thread. Once the user has left the screen the
	 * fragment has no activity, and the action is dropped.
	 */
	protected void runOnUiThread(Runnable action) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(() -> {
				// Checked again on the UI thread, because the fragment can detach between posting
				// and running.
				if (isAdded()) {
					action.run();
				}
			});
		}
	}

	public abstract String getLogTag(); 
	
	/**
	 * Returns "" when the key is absent.
	 */
	public String getPref(String key) {
		SharedPreferences prefs = getPrefs();
		return prefs.getString(key, "");
	}
	
	public String getPref(String key, String defaultValue) {
		SharedPreferences prefs = getPrefs();
		return prefs.getString(key, defaultValue);
	}
	
	protected void showLoading(LottieAnimationView loadingView, boolean showLoading,LinearLayout mainContent) {
		
		// Exactly one of the two views is visible afterwards. The animation only runs while
		// loading.
		if (showLoading) {
			logDebug("数据加载开始...");
			loadingView.setVisibility(View.VISIBLE);
			mainContent.setVisibility(View.GONE);
			
			loadingView.playAnimation();
		}else {
			logDebug("数据加载完成...");
			loadingView.cancelAnimation();
			loadingView.setVisibility(View.GONE);
			mainContent.setVisibility(View.VISIBLE);
		}
	}
	
	
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every request sent with this fragment's tag.
		RequestManager.getInstance(getContext()).cancelAll(getLogTag());
	}
}
