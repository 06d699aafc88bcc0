/*
 * Shows a static text-check introduction page and records a page-view operation each time the page
 * resumes.
 */
package com.calnelio.one.create;

import android.content.Context;
import android.os.Bundle;

import app.main.BaseActivity;

import com.calnelio.one.R;

public class CreateTextCheckActivity extends BaseActivity
{
	@Override
	public void onPause()
	{
		super.onPause();
	}


	@Override
	public String getPageName()
	{
		return CreateTextCheckActivity.class.getName();
	}
	
	@Override
	public Context getContext()
	{
		return this;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_text_check_introduction);
		

	}
	@Override
	public void onResume()
	{
		super.onResume();
		// A fixed label is logged on every resume, so each return to this page is counted again.
		logOperation("pv_ps_文本查重主页");
	}
}
