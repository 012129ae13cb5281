/*
 * Shows a fixed web page full-screen in a WebView, scaled to fit the screen width, and copies the
 * page's title into the toolbar as soon as the page reports it, reapplying the app font at that
 * point.
 */
package com.lornelio.beauty.home;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;

public class KoreaFragment extends BaseFragment {

    WebView webView;

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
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
        // Wide viewport together with overview mode makes the page lay out at its own width and
        // then zoom out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.loadUrl("http://beauty-api.example/articles/fuhan_detail");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mToobar.setTitle(title);
                applyFont(webView);
            }
        });
    }
}
