/*
 * Builds a paper-support order form, checks it, and posts it to the server as a publish request.
 * onCreate reads the orderType extra before any init method runs, because isPaperSupport depends
 * on it to decide whether the education row is shown and checked. initViews wires both buttons and
 * the deadline picker, and the spinner and major init methods then fill their adapters. Later the
 * publish listener reads all of these views, runs validateInput, builds a parameter map that
 * includes a formatted content summary, and passes it to submitArticle, which disables the publish
 * button and queues a POST.
 */
package com.calnelio.one.create;

import android.app.DatePickerDialog;
import app.common.AppUtils;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnelio.one.R;
import com.calnelio.one.util.customview.CustomWebView;

import app.common.AppConstants;
import app.common.OrderType;
import app.common.RequestManager;

import com.android.volley.Request;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.main.OrderPublishActivity;

import app.network.MapRequest;

import app.util.StringUtils;

public class CreateSupportActivity extends OrderPublishActivity{
	
	/**
	 * One message is shown for every failed required-field check, so validateInput never tells the
	 * user which field is missing.
	 */
	String emptyInfoMessage = "必填信息不能为空";
	/**
	 * Order type label taken from the launching intent; it may be null, and then isPaperSupport is
	 * false.
	 */
	String orderType;
	TextView tipView;
	/**
	 * Text fields that must not be empty, filled in initViews in the order word count, deadline,
	 * title, wechat, which is also the order they are checked.
	 */
	TextView[] fieldViews;
	TextView titleText;
	TextView wordCountView;
	TextView deadlineView;
	TextView wechatView;
	Spinner repetitionSpinner;
	Spinner educationSpinner;
	AutoCompleteTextView majorInput;
	Button submitButton;
	
	
	/**
	 * Checks the required inputs in a fixed order and stops at the first gap: education (only for
	 * paper support), then repetition, then major, then each of fieldViews. On failure it writes
	 * emptyInfoMessage to tipView and returns false.
	 */
	private boolean validateInput()
	{
		if(isPaperSupport()){
			if(educationSpinner.getSelectedItem() == null){
				tipView.setText(emptyInfoMessage);
				return false;
			}
			
			String educationValue = (String) educationSpinner.getSelectedItem();
			
			// The first adapter entry is a prompt, so selecting it counts as empty, the same as a
			// null selection.
			if(StringUtils.isEmpty(educationValue) || educationValue.equals("请选择"))
			{
				tipView.setText(emptyInfoMessage);
				return false;
			}
		}
		
		if(repetitionSpinner.getSelectedItem() == null){
			
			tipView.setText(emptyInfoMessage);
			return false;
		}
		
		String repeatValue = (String) repetitionSpinner.getSelectedItem();
		
		if(StringUtils.isEmpty(repeatValue) || repeatValue.equals("请选择"))
		{
			tipView.setText(emptyInfoMessage);
			return false;
		}
		
		
		if(majorInput.getText() == null || StringUtils.isEmpty(majorInput.getText().toString()))
		{
			tipView.setText(emptyInfoMessage);
			return false;
		}
		
		for(int i = 0; i < fieldViews.length; i++){
			
			if(fieldViews[i].getText() == null || StringUtils.isEmpty(fieldViews[i].getText().toString())){
				
				tipView.setText(emptyInfoMessage);
				return false;
			}
		}
	
		return true;
	}
	
	
	private void onDateClick(View v)
	{
		showDatePicker();
	}
	
	private void onDateSet(DatePicker view, int year, int month, int day)
	{
		
		// Calendar months start at zero, so one is added, and no zero padding is applied: month 0
		// with day 5 gives year-1-5.
		String dateString = year + "-" + (month + 1) + "-" + day;

		deadlineView.setText(dateString);
	}
	

	private void showDatePicker()
	{
         // Presets the picker to the current date; the chosen date comes back through onDateSet.
         final Calendar c = Calendar.getInstance();  
         
         int year = c.get(Calendar.YEAR);  
         int month = c.get(Calendar.MONTH);  
         int day = c.get(Calendar.DAY_OF_MONTH);  
         
		 new DatePickerDialog(this, (DatePicker view, int year1, int month1, int day1) -> {
			 	onDateSet(view, year1, month1, day1);
		 }, year, month, day).show();
	}
	
	public void initEducationSpinner()
	{
		// 初始化学历下拉框
		
		if(!isPaperSupport())
		{
			RelativeLayout educationContainer = (RelativeLayout) findViewById(R.id.container_educationinfo);
			educationContainer.setVisibility(View.GONE);
			return;
		}
		
		
		educationSpinner = (Spinner) findViewById(R.id.spinner_education);
		
		String[] educationList = new String[] { "请选择", "硕士(全日制)", "硕士(在职)", "本科(全日制)", "本科(函授|成人|专升本)",
				"专科" , "博士"};
		

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_common_item, educationList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		educationSpinner.setAdapter(adapter);

	}
	
	
	public void initMajorInput()
	{
		// 初始化专业输入
		
		majorInput = (AutoCompleteTextView) findViewById(R.id.input_major);
		
		// These are only suggestions: the field still accepts any typed text, and validateInput
		// only requires it to be non-empty.
		String[] majorList = new String[] { "汉语言文学", "法学", "学前教育", "人力资源", "行政管理",
				"小学教育", "音乐教育", "软件工程", "计算机", "金融工程", "金融学", "国际贸易与经济", "土木工程", "机电一体化",
				"英语", "商务英语", "旅游管理", "空中乘务", "艺术设计", "动漫设计", "服装与服饰设计", "室内艺术设计",
				"心理健康", "心理学", "护理", "物流管理", "通信工程",
				"MBA", "公共事务管理", "MPA", "MEM", "EMBA", "地理", "电子商务", "电子信息", "动物医学", "法律",
				"工程管理", "工商企业管理", "公共管理", "环境工程", "建筑工程", "建筑工程管理", "建筑消防工程", "教育学",
				"金融学", "经济学", "劳动经济学", "美术", "农业", "汽车服务", "市场营销", "数字媒体艺术", "饲料销售",
				"体育教育", "社会体育管理", "药物制剂", "药物", "医学", "制冷与空调技术", "康复治疗","移动商务"};
		

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_dropdown_item_1line, majorList);
		
	 
		majorInput.setAdapter(adapter);
		
	}
	
	
	public void initRepetitionSpinner()
	{
		
		repetitionSpinner = (Spinner) findViewById(R.id.spinner_repetition);
		
		// Index 0 is the prompt entry that validateInput rejects.
		String[] spinnerItemList = new String[] { "请选择", "30%以下", "20%以下", "10%以下", "无要求" };
		

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_common_item, spinnerItemList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		repetitionSpinner.setAdapter(adapter);
	
	}
	
	
	public void initViews()
	{
		
		submitButton = (Button) findViewById(R.id.button_submit);
		
		titleText = (TextView) findViewById(R.id.input_title);
		
		wechatView = (TextView) findViewById(R.id.input_wechat);
		
		wordCountView = (TextView) findViewById(R.id.input_words_num);
		
		deadlineView = (TextView) findViewById(R.id.input_deadline);
		// Focus and input type are turned off so no keyboard opens and the deadline can only be
		// set through the date picker on click.
		deadlineView.setFocusable(false);
		deadlineView.setFocusableInTouchMode(false);
		deadlineView.setInputType(InputType.TYPE_NULL);
		deadlineView.setOnClickListener((View v) -> {
			onDateClick(v);
		});
		
		final CustomWebView webView = (CustomWebView) findViewById(R.id.webview_detail);
		
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.getSettings().setJavaScriptEnabled(true);
		
		// This button only loads the configured service URL into the embedded web view; it does
		// not submit the form.
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				String url = AppConstants.weixinServiceUrl7;
				
				logDebug("即将加载..." + url);
				
				webView.loadUrl(url);
			}
	
		});
		
		tipView = (TextView) findViewById(R.id.text_tip);
		
		fieldViews = new TextView[] {wordCountView, deadlineView ,titleText, wechatView};
		
		publishButton = (Button) findViewById(R.id.button_orderpublish_confirm);
		
		setIdleText("发布");
		
		publishButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// If validation fails nothing is sent and the button stays enabled; the reason is
				// already shown in tipView.
				if(!validateInput())
					return;
				
				HashMap<String, String> params = new HashMap<>();
	         
				// This form always sends a price of zero.
				params.put("price", "0");
	         
				params.put("wordsNum", wordCountView.getText().toString());
				params.put("orderWechat", wechatView.getText().toString());	          
				// The orderType label is turned into its numeric code through OrderType before it
				// is sent.
				params.put("orderType", String.valueOf(OrderType.codeOfLabel(orderType)));
	          
				params.put("title", titleText.getText().toString());
	          
				String major = majorInput.getText().toString();
	          
				params.put("major", major);		
	          
				String userId = AppUtils.getUserId(getContext());
	          
				params.put("userId", userId);
	          
				String repetition = (String) repetitionSpinner.getSelectedItem();
	          
				params.put("repetition", repetition);
	          
				// Default shown in the content summary for non-paper orders; the education
				// parameter itself is only added for paper support.
				String education = "无";
	          
				if(isPaperSupport()){
					  
					education = (String) educationSpinner.getSelectedItem();
					
					params.put("education", education);
				}
				
	          
				// Readable summary built from the same values as the separate parameters, with one
				// numbered line per field.
				params.put("content", "【订单信息】\n" + 
							"1、专业：" +  major + "\n" + 
							"2、题目：" +  titleText.getText().toString() + "\n" + 
							"3、学历：" +  education + "\n" + 
							"4、字数：" + "全文" + wordCountView.getText().toString() + "字" + "\n" + 
							"5、查重：" +  repetition + "\n" + 
							"6、时间：" + deadlineView.getText().toString() + "\n" +
							"7、类型：" + orderType);
				
				
				// The caller may name where the order came from; an empty or missing extra falls
				// back to a fixed default source.
				String source = getIntent().getStringExtra("source");
				
				if(StringUtils.isEmpty(source))
					source = "首页-论文定制";
				
				params.put("source", source);
				
				logDebug("source is " + source);
				
				submitArticle(params);
	
			}
		});
		
	}
	
	
	@Override
	public Context getContext()
	{
		return this;
	}
	

	public boolean isPaperSupport()
	{

		// The null check means a missing orderType extra gives false instead of an exception.
		return this.orderType != null && this.orderType.equals(OrderType.PAPER_SUPPORT.getLabel());
	}
	
	@Override
	public String getPageName()
	{
		return CreateSupportActivity.class.getName();
	}
	

	/**
	 * Disables and greys the publish button before queuing so repeated taps cannot send duplicate
	 * orders; one resultListener receives both the success and the error callback.
	 */
	public void submitArticle(HashMap<String, String> params)
	{
	
		PublishResultHandler resultListener = new PublishResultHandler();
	
		String url = AppConstants.baseUrl + "v3/article/support/create";
		
		Request<Map<String, Object>> request = new MapRequest(this, resultListener, resultListener, params, url, Request.Method.POST);
	
		// Tagged with the page name so the request can be identified by that tag in the Volley
		// queue.
		request.setTag(getPageName());
		
		publishButton.setEnabled(false);
		
		publishButton.setText("正在全力发布");
		
		publishButton.setTextColor(Color.GRAY);
		
		RequestManager.getInstance(this).add(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_support);
		
		// Must be read before the init calls below, because initEducationSpinner and the publish
		// handler depend on isPaperSupport.
		orderType = getIntent().getStringExtra("orderType");
		
		initViews();
		initRepetitionSpinner();
		initEducationSpinner();
		initMajorInput();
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
		// Logs the operation label passed by the launching intent each time the page resumes.
		this.logOperation(getIntent().getStringExtra(AppConstants.logInfoKey));
	}
}
