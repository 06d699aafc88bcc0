/*
 * Runs the daily check-in screen. onCreate binds the views and then queues two requests, one for
 * the check-in list and one for the benefit counts. Their callbacks may arrive in either order.
 * ClockListCallback fills a nine-cell grid of recent dates marked checked or unchecked, and it
 * disables the button if today is already in the list. BenefitCallback copies the available and
 * used counts into text views. A tap on the button sends clockIn, which disables the button before
 * queuing and hands the reply to the inherited PublishToastHandler.
 */
package com.calnelio.one.one;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.one.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.network.MapRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.main.OrderPublishActivity;

import app.common.AppConstants;
import app.common.AppUtils;
import app.common.HttpUtil;
import app.common.RequestManager;
import app.util.ListUtils;

public class ClockInActivity extends OrderPublishActivity{

    /**
     * These views are written only by BenefitCallback; they keep their layout text until a reply
     * carries the matching field.
     */
    TextView availableTimesText;
    TextView usedTimesText;
    GridView calendarGrid;

    public void clockIn( HashMap<String, String> paramsMap){

        String url=AppConstants.baseUrl+"v4/one/clock/create?userId="+AppUtils.getUserId(getContext());
        // PublishToastHandler comes from OrderPublishActivity and serves as both the listener and
        // the error listener for the check-in request.
        OrderPublishActivity.PublishToastHandler publishHandler=new OrderPublishActivity.PublishToastHandler();
        url=buildUrlWithVersion(url);

        Request<Map<String,Object>> apiRequest=new MapRequest(this,
                publishHandler
                ,publishHandler,paramsMap,url, Request.Method.GET);
        apiRequest.setTag(getPageName());
        // The button is disabled and greyed before the request is queued, so a second tap cannot
        // send a duplicate check-in while the first is pending. Nothing in this class turns it
        // back on.
        publishButton.setEnabled(false);
        publishButton.setTextColor(Color.GRAY);
        RequestManager.getInstance(this).add(apiRequest);
    }

    public class BenefitCallback implements Response.Listener<Map<String,Object>>,Response.ErrorListener {

        Toast toast;
        @Override
        public void onErrorResponse(VolleyError error) {

            toast=Toast.makeText(getBaseContext(),"[CODE 1001]网络请求失败，请稍后重试！",Toast.LENGTH_SHORT);

            toast.show();

        }

        @Override
        public void onResponse(Map<String, Object> response) {
            if(response.get("status")!=null&&"1".equals(response.get("status").toString())){
                // Each count is written only when its field is present, so a reply that lacks
                // usedTimes still updates availableTimes.
                Map<String,Object> benefit= HttpUtil.getData(response);

                if(benefit.get("availableTimes")!=null){
                    String availableTimes=benefit.get("availableTimes").toString();
                    availableTimesText.setText(availableTimes);
                }
                if(benefit.get("usedTimes")!=null){
                    String usedTimes=benefit.get("usedTimes").toString();
                    usedTimesText.setText(usedTimes);
                }

            }else {
                // For a non-success reply, the data field is shown as a toast, or the literal text
                // "null" when data is absent.
                String info=(response.get("data")==null)?"null":response.get("data").toString();
                toast=Toast.makeText(getBaseContext(),info,Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    public void loadBenefit(BenefitCallback benefitCallback){

        String url= AppConstants.baseUrl+"v4/one/benefit/view?userId="+AppUtils.getUserId(getContext());
        url=buildUrlWithVersion(url);
        Request<Map<String,Object>> apiRequest=new MapRequest(this,
                benefitCallback
                ,benefitCallback,null,url, Request.Method.GET);
        apiRequest.setTag(getPageName());
        RequestManager.getInstance(this).add(apiRequest);
    }

    public class ClockListCallback implements Response.Listener<Map<String,Object>>,Response.ErrorListener {

        Toast toast;
        @Override
        public void onErrorResponse(VolleyError error) {

            toast=Toast.makeText(getBaseContext(),"[CODE 1001]网络请求失败，请稍后重试！",Toast.LENGTH_SHORT);

            toast.show();

        }

        @Override
        public void onResponse(Map<String, Object> response) {
            if(response.get("status")!=null&&"1".equals(response.get("status").toString())){
                List<Map<String,Object>> clocks= HttpUtil.getList(response);

                // 将打卡记录的日期存储到一个Set中
                Set<String> clockedDates = new HashSet<>();
                // The isNotEmpty test is part of the loop condition, so a null or empty list
                // leaves the set empty and every cell reads unchecked.
                for(int j=0;ListUtils.isNotEmpty(clocks)&&j<clocks.size();j++){
                      clockedDates.add((String)clocks.get(j).get("clockDate"));
                }

                // 准备数据源
                List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                // Builds exactly nine cells by passing offsets 0 through 8 to
                // AppUtils.getDateDaysAgo. Dates are matched as strings, so clockDate values must
                // use the same format. For example, if the set holds only the date for offset 1,
                // cell 1 reads checked and the other eight read unchecked.
                for (int i = 0; i < 9; i++) {
                    String date = AppUtils.getDateDaysAgo(i);
                    String isClocked = clockedDates.contains(date) ? "已打卡" : "未打卡";

                    Map<String, String> item = new HashMap<String, String>();
                    item.put("date", date);
                    item.put("isClock", isClocked);
                    data.add(item);
                }

                // 创建SimpleAdapter
                SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), data, R.layout.clock_unit, new String[]{"date", "isClock"}, new int[]{R.id.shortDayDateText, R.id.clockStatusText});

                // 设置适配器到GridView
                calendarGrid = (GridView) findViewById(R.id.calendarGrid);
                calendarGrid.setAdapter(adapter);

                //判断今日是否打过卡
                if(clockedDates.contains(AppUtils.getTodayDate())){
                    publishButton.setEnabled(false);
                    publishButton.setText("今日\n已打卡");
                }

            }else {
                String info=(response.get("data")==null)?"null":response.get("data").toString();
                toast=Toast.makeText(getBaseContext(),info,Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    public void loadClockList(ClockListCallback clockListCallback){

        // Only pageNum=1 is requested, so only check-ins returned on that first page can mark
        // cells in the grid.
        String url= AppConstants.baseUrl+"v4/one/clock/list?userId="+AppUtils.getUserId(getContext())+"&pageNum=1";
        url=buildUrlWithVersion(url);
        // The label is set before the list request goes out; ClockListCallback later overwrites it
        // if today is already checked in.
        setIdleText("点我打卡");
        Request<Map<String,Object>> apiRequest=new MapRequest(this,
                clockListCallback
                ,clockListCallback,null,url, Request.Method.GET);
        apiRequest.setTag(getPageName());
        RequestManager.getInstance(this).add(apiRequest);
    }



    public void initViews(){
        availableTimesText=(TextView)findViewById(R.id.availableTimesText);
        usedTimesText=(TextView)findViewById(R.id.usedTimesText);

        // This assigns the inherited publishButton, which clockIn and ClockListCallback both use.
        // For that reason initViews has to run before either of them.
        publishButton=(Button)findViewById(R.id.clockInButton);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOperation("pv_btn_打卡");

                HashMap<String,String> params =new HashMap<>();

                params.put("userId",AppUtils.getUserId(getContext()));

                clockIn(params);
            }
        });
    }

    @Override
    public String getPageName() {
        return ClockInActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_in);

        // This call must precede both loads, because their callbacks write to publishButton and
        // the count views.
        initViews();

        loadClockList(new ClockListCallback());
        loadBenefit(new BenefitCallback());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        logOperation("pv_ps_今日打卡");
    }
}
