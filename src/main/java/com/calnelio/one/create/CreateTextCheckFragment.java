/*
 * Holds the text-check order form: the fragment inflates its layout, wires the inputs, and on
 * submit checks title, author and content before posting them with the user id. The submit button
 * is disabled while a request is pending. CheckOrderResponseListener then either re-enables it and
 * shows an alert, or opens a result page and finishes the host activity.
 */
package com.calnelio.one.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.one.R;
import com.calnelio.one.base.CheckSuccessActivity;
import com.calnelio.one.one.NoAvalibleTipsActivity;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.RequestManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import app.main.BaseFragment;

import app.network.MapRequest;

import app.util.StringUtils;

public class CreateTextCheckFragment extends BaseFragment
{
	View rootView;
	Button submitButton;
	Button goodReviewButton;
	TextView titleInput;
	TextView authorInput;
	TextView contentInput;
	TextView[] inputViews;
	TextView tipText;
	
	
	/**
	 * Indexed in step with inputViews, so both arrays must keep the order title, author, content.
	 */
	String[] errorMessages = new String[] {
			"请输入或粘贴您的论文题目!",
			"请输入或粘贴您的作者的名字!",
			"请输入或粘贴您的查重内容!",
	};
	
	
	
	/**
	 * Shows the message for the first null or blank input and stops. Only when all three pass is
	 * the content length checked, so a blank content field reports the missing-content message and
	 * not the length message.
	 */
	private boolean validateInput()
	{
		
		
		for(int i = 0; i < inputViews.length; i++)
		{
			TextView text = inputViews[i];
			
			if(text.getText() == null){
				
				tipText.setText(errorMessages[i]);
				
				tipText.setVisibility(View.VISIBLE);
				
				return false;
			}
			
			
			String value = text.getText().toString();
			
			if(StringUtils.isBlank(value))
			{
				tipText.setText(errorMessages[i]);
				
				tipText.setVisibility(View.VISIBLE);
	
				return false;
			}
			
		}	
		
		int length = contentInput.getText().length();
		logDebug("查重文本长度 " + length);
		// Length counts characters, so content of 999 characters is rejected and content of 1000
		// passes.
		if(length < 1000){
			tipText.setText("查重内容过短，不能小于1000");
			tipText.setVisibility(View.VISIBLE);
			return false;
		}
		
		return true;
		
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	

	@Override
	public void onPause()
	{
		super.onPause();
	
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
		
		logOperation("pv_ps_新建文本查重");
	}
	

	@Override
	public String getLogTag()
	{
		return CreateTextCheckFragment.class.getName();
	}
	
	
	public void initViews()
	{
		
		tipText = (TextView) rootView.findViewById(R.id.text_error_tip);
		
		submitButton = (Button) rootView.findViewById(R.id.button_submit);
	
		goodReviewButton = (Button) rootView.findViewById(R.id.button_good_review);
		
		goodReviewButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				Intent intent = new Intent(getContext(), CreateGoodReviewsActivity.class);
				
				// The log label travels as an intent extra to the opened activity.
				intent.putExtra(AppConstants.logInfoKey, "pv_ps_文本查重_新建页底部(好评截图)");
				
				startActivity(intent);
			}
		});
		
		titleInput = (TextView) rootView.findViewById(R.id.input_title);
		contentInput = (TextView) rootView.findViewById(R.id.input_text_content);
		authorInput = (TextView) rootView.findViewById(R.id.input_author);
		
		inputViews = new TextView[] {
				
				titleInput,
				authorInput,
				contentInput,
		};
		
		submitButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				

				if(validateInput())
				{
					
					// Disabled before sending; only the listener's failure paths enable it again.
					setSubmitEnabled(submitButton, false);
					
					HashMap<String, String> params = new HashMap<>();
					
					params.put("title", titleInput.getText().toString());
					params.put("content", contentInput.getText().toString());
					params.put("author", authorInput.getText().toString());
					params.put("userId", getUserId());
					
					submitCheckOrder(params);
				}
			}
		});
	}
	

	public void submitCheckOrder(HashMap<String, String> params)
	{
		
		CheckOrderResponseListener resultListener = new CheckOrderResponseListener();
		
		String url = AppConstants.baseUrl + "v5/one/checkOrder/create?";
		
		Request<Map<String, Object>> request = new MapRequest(getActivity(), resultListener, resultListener, params, url, Request.Method.POST);
		
		request.setTag(getLogTag());
		
		RequestManager.getInstance(getActivity()).add(request);
		

		// Clears any earlier validation message once the request is queued.
		tipText.setText("");
		
		tipText.setVisibility(View.GONE);
	}
	
	/**
	 * Ties the enabled state to a background colour: green when enabled, light grey when disabled.
	 */
	public void setSubmitEnabled(Button button, boolean state)
	{
		
		if(state){
			
			button.setEnabled(true);
			
			button.setBackgroundColor(getResources().getColor(R.color.green));
		} else
		{
			button.setEnabled(false);
			
			button.setBackgroundColor(getResources().getColor(R.color.light_gray));
		}
		
		
	}
	
	/**
	 * One object handles both outcomes of the request sent by submitCheckOrder.
	 */
	public class CheckOrderResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
			
			AppUtils.showAlert(getActivity(), "[CODE 1002]服务异常，请稍后重试！", "提交失败", "好的", false);
			
			setSubmitEnabled(submitButton, true);

		}

		@Override
		public void onResponse(Map<String, Object> result)
		{
			Object status = result.get("status");
			Object code = result.get("code");
			Object value = result.get("data");
			
			// A response with no status is treated the same as a network error.
			if(status == null)
			{
				AppUtils.showAlert(getActivity(), "[CODE 1002]服务异常，请稍后重试！", "提交失败", "好的", false);
				
				setSubmitEnabled(submitButton, true);
			
				return;
			}

			Intent intent = null;
			
			// Status 1 means success. Otherwise code 2001 leads to the no-available tips page, and
			// any other result shows the data value as the error text.
			if("1".equals(status.toString()))
			{
				intent = new Intent(getActivity(), CheckSuccessActivity.class);
			}
			else if(code != null && StringUtils.isNumber(code.toString()) && code.toString().equals("2001"))
			{
				intent = new Intent(getActivity(), NoAvalibleTipsActivity.class);
			
			}else
			{
				
				AppUtils.showAlert(getActivity(), value.toString(), "提交失败", "好的", false);
				
				setSubmitEnabled(submitButton, true);
				
				return;
			}
			
			// Both target pages receive the server's data value as the tips extra, and the host
			// activity is finished so pressing back does not return to the filled form.
			intent.putExtra("tips", value.toString());
			
			startActivity(intent);
			
			getActivity().finish();
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Not attached here because the container adds the returned view; rootView must be set
		// before initViews, which looks up every view through it.
		rootView = inflater.inflate(R.layout.fragment_create_check_order, container, false);
		
		initViews();
		
		return rootView;
	}
}
