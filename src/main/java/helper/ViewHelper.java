package helper;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;

import com.calnelio.one.util.customview.CustomWebView;

/**
 * Wires a button to load a page into a web view on the same screen.
 */
public class ViewHelper {

    public static void setup(int buttonId, int webViewId, Activity activity, final String url) {
        // The view must be a CustomWebView, or this assignment throws ClassCastException.
        final CustomWebView webView = activity.findViewById(webViewId);
        // With no cache, every click fetches the page afresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        activity.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(url);
            }
        });
    }
}
