/*
 * Activity base for publishing an order. It offers two Volley result handlers that end the screen
 * on success. On failure they re-enable `publishButton` and restore its idle text.
 * `PublishToastHandler` reports by toast. `PublishResultHandler` reports by alert and opens
 * `OrderSuccessActivity` with the new order id. A subclass must set `publishButton` and `idleText`
 * before any callback runs. `onDestroy` cancels requests tagged with `getPageName()`.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import app.common.AppUtils;
import app.common.HttpUtil;
import app.common.ImageLoader;
import app.common.RequestManager;

import com.calnelio.one.R;
import com.calnelio.one.base.OrderSuccessActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public class OrderPublishActivity extends BaseActivity {
	
	/**
	 * Index 0 is the success text and index 1 the busy text, which both error handlers show.
	 */
	String[] messages = new String[]{"发布成功","服务繁忙,请稍后重试"};
	public String idleText;
	public Button publishButton;
	
	/**
	 * Subclasses can override this to change the texts the handlers read.
	 */
	protected String[] getMessages() {
		return messages;
	}
	
	public String getSuccessMessage() {
		return "发布成功";
	}
	
	public String getIdleText() {
		return idleText;
	}
	
	
	/**
	 * Appends app name and version with "&", so the url should already carry a query. For example,
	 * "list?p=1" becomes "list?p=1&appName=one&versionName=" followed by the installed version.
	 * Returns null if the package lookup fails.
	 */
	public String buildUrlWithVersion(String url) {
		PackageInfo info = null;
		try {
			info = getBaseContext().getPackageManager()
					.getPackageInfo(getBaseContext().getPackageName(), 0);
			String versionName = info.versionName;
			url = url+"&appName=one&versionName="+versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			url = null;
		}
		return url;
	}
	
	public void loadWechatQrCode(ImageView wechat) {
		ImageLoader.loadImageDefault(getContext(), getWechatUrl(), wechat);
	}
	
	public void setIdleText(String text) {
		this.idleText = text;
	}
	
	/**
	 * Result handler that reports by toast; onErrorResponse handles request errors, onResponse a
	 * parsed response map.
	 */
	public class PublishToastHandler implements Response.Listener<Map<String, Object>>, Response.ErrorListener{
		/**
		 * Holds the most recent toast made by this handler.
		 */
		Toast toast; 
		
		
		public PublishToastHandler() {
		}
		
		@Override
		public void onErrorResponse(VolleyError ex) {
			toast = Toast.makeText(OrderPublishActivity.this, OrderPublishActivity.this.getMessages()[1], Toast.LENGTH_SHORT);
			toast.show();
			OrderPublishActivity.this.publishButton.setEnabled(true);
			// Only the error paths reset the background colour; the other failure paths only
			// re-enable the button and restore its text.
			OrderPublishActivity.this.publishButton.setBackgroundColor(OrderPublishActivity.this.getResources().getColor(R.color.tab_choosed));
			OrderPublishActivity.this.publishButton.setText(OrderPublishActivity.this.getIdleText());

		}

		@Override
		public void onResponse(Map<String, Object> t) {
			Object statusObj = t.get("status");
			if (statusObj == null) {
				// No status entry at all yields the fixed 1002 message.
				toast = Toast.makeText(OrderPublishActivity.this, "[CODE 1002]服务异常，请稍后重试！", Toast.LENGTH_SHORT);
				OrderPublishActivity.this.publishButton.setEnabled(true);
				OrderPublishActivity.this.publishButton.setText(OrderPublishActivity.this.getIdleText());
				toast.show();
				return;
			}
			
			String status = statusObj.toString();
			// Status is compared as text: a value whose `toString` is "1" succeeds, and any other,
			// e.g. "0", shows the `data` entry, which must then be present.
			if ("1".equals(status)) {
				toast = Toast.makeText(OrderPublishActivity.this, getSuccessMessage(), Toast.LENGTH_SHORT);
				OrderPublishActivity.this.finish();
			}else {
				toast = Toast.makeText(OrderPublishActivity.this, t.get("data").toString(), Toast.LENGTH_SHORT);
				OrderPublishActivity.this.publishButton.setEnabled(true);
				OrderPublishActivity.this.publishButton.setText(OrderPublishActivity.this.getIdleText());
			}
			
				
			// Shows whichever toast the branch above built.
			toast.show();
		}
	
	}
	
	/**
	 * Like `PublishToastHandler`, but reports through `AppUtils.showAlert` and, on success, opens
	 * the success screen instead of toasting.
	 */
	public class PublishResultHandler implements Response.Listener<Map<String, Object>>, Response.ErrorListener{
		
		public PublishResultHandler() {
		}
		
		@Override
		public void onErrorResponse(VolleyError ex) {
			AppUtils. showAlert(getContext(), OrderPublishActivity.this.getMessages()[1], "提交失败", "返回", false);
			OrderPublishActivity.this.publishButton.setEnabled(true);
			OrderPublishActivity.this.publishButton.setBackgroundColor(OrderPublishActivity.this.getResources().getColor(R.color.tab_choosed));
			OrderPublishActivity.this.publishButton.setText(OrderPublishActivity.this.getIdleText());

		}

		@Override
		public void onResponse(Map<String, Object> t) {
			Object statusObj = t.get("status");
			Object idObj;
			if (statusObj == null ) {
				// Without a status, the `data` text is passed for both text arguments of the
				// alert.
				AppUtils.showAlert(getContext(), t.get("data").toString(), t.get("data").toString(), "返回", false);
				OrderPublishActivity.this.publishButton.setEnabled(true);
				OrderPublishActivity.this.publishButton.setText(OrderPublishActivity.this.getIdleText());
				return;
			}
			
			String status = statusObj.toString();
			if ("1".equals(status)) {
				Intent intent = new Intent(getContext(), OrderSuccessActivity.class);
				// The order id is read from the map `HttpUtil.getData` extracts from the response.
				Map<String,Object> orderMap = HttpUtil.getData(t);
				idObj = orderMap.get("id");
				// The id extra is set only when present, so the success screen must cope without
				// it.
				if (idObj != null) {
					intent.putExtra("id", idObj.toString());
				}
				startActivity(intent);
				// Finishing after the start removes the publish screen from the back stack.
				OrderPublishActivity.this.finish();
			}else {
				AppUtils. showAlert(getContext(), t.get("data").toString(), "提交失败", "返回", false);
				OrderPublishActivity.this.publishButton.setEnabled(true);
				OrderPublishActivity.this.publishButton.setText(OrderPublishActivity.this.getIdleText());
			}
		}
	
	}


	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public String getPageName() {
		// Null here, and this value is also the tag `onDestroy` cancels by.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Shows the up arrow, which `onOptionsItemSelected` handles by finishing.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestManager.getInstance(this).cancelAll(getPageName());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
