/*
 * Fetches one article from the same endpoint as the detail screen but shows only the author name,
 * creation time and content in the article layout. onViewCreated calls loadArticle, which queues a
 * tagged GET MapRequest built from the host activity's article id and the user id. ArticleListener
 * checks the status, swaps the waiting panel for the body, fills the three text views and keeps
 * the data map in articleData. Pending requests are cancelled by the class-name tag in onDestroy.
 */
package article;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.one.home.BaseArticleActivity;
import com.calnelio.one.R;

import app.common.AppConstants;
import app.common.RequestManager;
import app.main.BaseFragment;

import app.network.MapRequest;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import java.util.Map;

/**
 * 文章查看
 */
public class ArticleFragment extends BaseFragment {
    /**
     * Null until a successful response arrives.
     */
    Map<String,Object> articleData;

    @Override
    public void onStart () {
        super.onStart();
    }

    @Override
    public void onStop () {
        super.onStop();
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        loadArticle();
    }

    // 获取当前页 LogTag
    @Override
    public String getLogTag () {
        // The class name is the tag set on requests in loadArticle and used to cancel them in
        // onDestroy.
        return ArticleFragment.class.getName();
    }

    /**
     * 获取当前文章数据
     */
    public void loadArticle () {
        ArticleListener articleListener = new ArticleListener();
        // The host activity must be a BaseArticleActivity, or this cast throws ClassCastException.
        String id = ((BaseArticleActivity) getActivity()).getArticleId();
        // The id is parsed as a double and truncated, so "42.0" becomes 42; a non-numeric id
        // throws NumberFormatException.
        String url = AppConstants.baseUrl + "v3/article/view?id=" + Double.valueOf(id).intValue() + "&userId=" + getUserId();
        Request<Map<String, Object>> request = new MapRequest(getActivity(), articleListener, articleListener, null, url, Request.Method.GET);
        request.setTag(getLogTag());  // 设置请求标签，页面销毁时据此取消请求
        RequestManager.getInstance(getActivity()).add(request);
    }


    /**
     * 虚拟 创建当前页 的VIEW 实现
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View fv = inflater.inflate(R.layout.fragment_article, container, false);
        return fv;
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // Cancellation runs when the fragment itself is destroyed, not when only its view is.
        RequestManager.getInstance(getActivity()).cancelAll(getLogTag());
    }

    /**
     * 获取文章回调函数事件
     */
    public class ArticleListener implements Response.Listener<Map<String,Object>> , Response.ErrorListener{

        Toast toast;

        @Override
        public void onErrorResponse(VolleyError error){
            toast = Toast.makeText(getActivity(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String,Object> response) {
            // Only a non-null status whose string form is exactly "1" counts as success; anything
            // else shows the 1001 toast and keeps the waiting panel.
            if(response.get("status") == null || !"1".equals(response.get("status").toString())){
                toast = Toast.makeText(getActivity(), "[CODE 1001]网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
                toast.show();
            }else{
                LinearLayout pleaseWait = getView().findViewById(R.id.r_pleaseWaitM);
                LinearLayout body = getView().findViewById(R.id.r_inc_body);
                pleaseWait.setVisibility(View.GONE);
                body.setVisibility(View.VISIBLE);

                // The "data" entry must be a map, or this cast throws ClassCastException.
                articleData = (Map<String, Object>) response.get("data");

                TextView contentTV = getView().findViewById(R.id.tv_srv_issue_content);
                TextView usernameTV = getView().findViewById(R.id.tv_srv_username);
                TextView createTimeTV = getView().findViewById(R.id.tv_srv_createTime);

                // A missing username, createTime or content key throws NullPointerException on
                // toString.
                usernameTV.setText(articleData.get("username").toString());
                createTimeTV.setText(articleData.get("createTime").toString());
                contentTV.setText(articleData.get("content").toString());
            }
        }
    }

}
