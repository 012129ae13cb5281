/*
 * Shows a web page in a full-size WebView, taking its address from the URL argument. The toolbar
 * starts with a fixed title, and once the page reports its own title the chrome client replaces
 * it.
 */
package com.lornelio.beauty.home;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;

public class ActivionDetailFragment extends BaseFragment {

    /**
     * Argument key that callers must use to pass the page address.
     */
    public static final String URL = "key-url";
    WebView webView;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        toolBar.setTitle("活动详情");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_korea;
    }

    @Override
    protected void initViews(View view) {
        webView = (WebView) findViewById(R.id.fullWebView);
        WebSettings webSettings = webView.getSettings();
        webView.setHorizontalScrollBarEnabled(false);
        // 设置适应Html5 的一些方法
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport, this zooms pages out so their full width fits the
        // screen.
        webSettings.setLoadWithOverviewMode(true);
        String url = getArguments().getString(URL);
        MLog.debug(this, "url: " + url);
        // With a null or empty address nothing is loaded and the view stays blank.
        if(!FP.empty(url)) {
            webView.loadUrl(url);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mToobar.setTitle(title);
            }
        });
    }

}
