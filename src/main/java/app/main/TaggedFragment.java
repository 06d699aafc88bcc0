/*
 * A concrete `BaseFragment` whose view setup runs through `initView`. Its request tag and log tag
 * are its class name.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import app.common.RequestManager;

public class TaggedFragment extends BaseFragment{
	
	String[] messages = new String[]{"发布成功","服务繁忙,请稍后重试"};
	private boolean loadingFlag = false;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// This replaces the base version, so `initData` is not called from here.
		initView();
	}
	
	
	protected void initView() {
		
	}


	
	@Override
	public String getLogTag() {
		return TaggedFragment.class.getName();
	}

	@Override
	public SharedPreferences getPrefs() {
		return getActivity().getSharedPreferences("bang", Context.MODE_MULTI_PROCESS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged with this class's name, using the activity as context.
		RequestManager.getInstance(getActivity()).cancelAll(getLogTag());
	}
}
