/*
 * Collects free-text feedback and posts it to the v1/feedback/create endpoint. The action-bar
 * publish item calls submitFeedback, which builds the content and userid parameters and queues a
 * Volley MapRequest tagged with the page name. SubmitCallback handles both the reply and network
 * errors. On status "1" it shows a success toast and closes the screen; otherwise it shows the
 * reply's data field as the message. Pending requests are cancelled by tag when the activity is
 * destroyed.
 */
package com.calnelio.one.navigation;

import android.content.Context;
import app.common.AppUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.calnelio.one.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.network.MapRequest;

import java.util.HashMap;
import java.util.Map;

import app.main.BaseActivity;

import app.common.AppConstants;
import app.common.RequestManager;

public class FeedbackActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return FeedbackActivity.class.getName();
    }

    /**
     * This field is looked up in submitFeedback rather than in onCreate, so it stays null until
     * the first submit.
     */
    EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.feedback_actions, menu);
        return true;
    }

    /**
     * One instance serves as both the success listener and the error listener for a request; its
     * toast field holds only the last toast it showed.
     */
    public class SubmitCallback implements Response.Listener<Map<String,Object>>,Response.ErrorListener {

        Toast toast;
        @Override
        public void onErrorResponse(VolleyError error) {

            toast=Toast.makeText(FeedbackActivity.this,"[CODE 1001]网络请求失败，请稍后重试！",Toast.LENGTH_SHORT);

            toast.show();

        }

        @Override
        public void onResponse(Map<String, Object> response) {
            Log.i("AppLog","login res status:"+response.get("status")+" data: "+response.get("data"));
            // The status is compared as text via toString, so either the number 1 or the string
            // "1" in the parsed map counts as success.
            if(response.get("status")!=null&&"1".equals(response.get("status").toString())){

                toast=Toast.makeText(FeedbackActivity.this,"发送成功",Toast.LENGTH_SHORT);

                toast.show();

                finish();
            }else {
                // A failure reply without a data field falls back to the generic network-error
                // message.
                String info=(response.get("data")==null)?"[CODE 1001]网络请求失败，请稍后重试！":response.get("data").toString();
                toast=Toast.makeText(FeedbackActivity.this,info,Toast.LENGTH_SHORT);

                toast.show();
            }
        }
    }

    public void submitFeedback() {
        contentInput=(EditText)findViewById(R.id.inputContent);


        HashMap<String,String> params =new HashMap<>();


        params.put("content",contentInput.getText().toString());
        params.put("userid",AppUtils.getUserId(getContext()));

        FeedbackActivity.SubmitCallback submitCallback=new FeedbackActivity.SubmitCallback();
        String url=AppConstants.baseUrl+"v1/feedback/create";
        Request<Map<String,Object>> apiRequest=new MapRequest(this,
                submitCallback
                ,submitCallback,params,url, Request.Method.POST);
        // The tag set here is the one onDestroy passes to cancelAll. Volley does not deliver
        // callbacks for cancelled requests, so SubmitCallback is not called after the activity is
        // destroyed.
        apiRequest.setTag(getPageName());
        RequestManager.getInstance(this).add(apiRequest);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Only the publish item is handled here; any other item, such as up navigation, goes to
        // the base class.
        if (id == R.id.action_feedback_publish) {
            submitFeedback();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_反馈");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance(this).cancelAll(getPageName());

    }
}
