/*
 * Shows the HTML body of one School entry in a WebView, with a progress bar on top that tracks the
 * load. The School comes from the "school" intent extra; onCreate calls initTitles, initViews,
 * initValues and initListeners in that order. That order matters: initTitles stores the School
 * that initValues later loads, and initViews finds the WebView that initValues configures. The
 * WebViewClient shows and hides the bar at page start, finish and error, and the WebChromeClient
 * feeds it the progress value.
 */
package com.pet.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.common.net.vo.School;
import com.common.util.CommonUtil;

/**
 * @ClassName: HomeSchoolDetailActivity
 * @Description: 宠物学堂详情
 */
public class HomeSchoolDetailActivity extends BaseActivity implements View.OnClickListener {

    private School school;
    private WebView school_content_webview;
    private ProgressBar school_load_progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_school_detail);
        initTitles();
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initTitles() {
        // The caller must put a School under the "school" key; both the title here and the HTML
        // body in initValues are read from it.
        school = (School) getIntent().getSerializableExtra("school");
        setCustomTitleName(school.getTitle());
        // The back button is bound to this activity, so its click arrives in onClick and closes
        // the screen.
        setCustomTitleLeftButton(R.drawable.global_back, this);
    }

    @Override
    protected void initViews() {
        school_load_progressbar = (ProgressBar) findViewById(R.id.school_load_progressbar);
        school_content_webview = (WebView) findViewById(R.id.school_content_webview);
    }

    @Override
    protected void initValues() {
        WebSettings webSettings = school_content_webview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 只支持单列滚动
        school_content_webview.setWebViewClient(new MyWebViewClient());
        school_content_webview.setWebChromeClient(new MyWebChromeClient());
        // The page body is the School's own HTML string rather than a URL, and the charset is
        // given in the encoding argument.
        school_content_webview.loadDataWithBaseURL(null, school.getContent(), "text/html", "UTF-8", null);
    }

    @Override
    protected void initListeners() {
    }

    /**
     * 加载状态提示
     */
    private void setStatus(boolean bLoading) {
        // GONE rather than INVISIBLE, so once loading ends the hidden bar takes no layout space.
        if (bLoading) {
            school_load_progressbar.setVisibility(View.VISIBLE);
        } else {
            school_load_progressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_textview:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * onPageStarted shows the bar; onPageFinished and onReceivedError hide it, and an error also
     * shows a toast with the WebView's error description.
     */
    private class MyWebViewClient extends WebViewClient {
        // 页面加载开始
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            setStatus(true);
        }

        // 页面加载结束
        @Override
        public void onPageFinished(WebView view, String url) {
            setStatus(false);
        }

        // 页面加载失败
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            setStatus(false);
            CommonUtil.showToast(HomeSchoolDetailActivity.this, description);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        // 设置标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        // 当进度改变
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The WebView reports progress from 0 to 100, and the value is passed to the bar
            // unchanged.
            school_load_progressbar.setProgress(newProgress);
        }

    }
}
