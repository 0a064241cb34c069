/*
 * Stand-in for AgentWeb (no build of it for the X5 WebView is served): only what the app calls.
 * It creates Tencent's X5 WebView in the given parent, applies the settings, adds the JavaScript
 * objects, passes page events through the middleware to the app's clients, shows the error layout
 * on a main-frame error and loads the URL. The indicator, permission interceptor, security type
 * and the ways of opening other pages are taken and not acted on: the app's clients decide.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.LinkedHashMap;
import java.util.Map;

public class AgentWeb implements WebCreator, WebLifeCycle {
    public enum SecurityType {
        STRICT_CHECK
    }

    private final AgentBuilder mBuilder;
    private final WebView mWebView;
    private View mErrorView;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    private AgentWeb(AgentBuilder builder) {
        mBuilder = builder;
        mWebView = new WebView(builder.mActivity);
        builder.mParent.addView(mWebView, builder.mIndex, builder.mLayoutParams);
        if (builder.mSettings != null) {
            builder.mSettings.toSetting(mWebView);
            if (builder.mSettings instanceof AbsAgentWebSettings) {
                ((AbsAgentWebSettings) builder.mSettings).bindAgentWebSupport(this);
            }
        }
        for (Map.Entry<String, Object> entry : builder.mJavascriptInterfaces.entrySet()) {
            mWebView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        MiddlewareWebClientBase errorClient = new MiddlewareWebClientBase() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showError(errorCode, description, failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    showError(error.getErrorCode(), String.valueOf(error.getDescription()), String.valueOf(request.getUrl()));
                }
                super.onReceivedError(view, request, error);
            }
        };
        MiddlewareWebClientBase middlewareClient = builder.mMiddlewareClient != null ? builder.mMiddlewareClient : new MiddlewareWebClientBase();
        errorClient.mDelegate = middlewareClient;
        middlewareClient.mDelegate = builder.mWebViewClient != null ? builder.mWebViewClient : new WebViewClient();
        mWebView.setWebViewClient(errorClient);
        MiddlewareWebChromeBase middlewareChrome = builder.mMiddlewareChrome != null ? builder.mMiddlewareChrome : new MiddlewareWebChromeBase();
        middlewareChrome.mDelegate = builder.mWebChromeClient != null ? builder.mWebChromeClient : new WebChromeClient();
        mWebView.setWebChromeClient(middlewareChrome);
    }

    private void showError(int errorCode, String description, String failingUrl) {
        if (mBuilder.mUIController != null) {
            mBuilder.mUIController.onMainFrameError(mWebView, errorCode, description, failingUrl);
        }
        if (mBuilder.mErrorLayout == -1 || mErrorView != null) {
            return;
        }
        mErrorView = LayoutInflater.from(mBuilder.mActivity).inflate(mBuilder.mErrorLayout, mBuilder.mParent, false);
        View reload = mBuilder.mErrorClickId == -1 ? mErrorView : mErrorView.findViewById(mBuilder.mErrorClickId);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBuilder.mParent.removeView(mErrorView);
                mErrorView = null;
                mWebView.reload();
            }
        });
        mBuilder.mParent.addView(mErrorView);
    }

    /**
     * In AgentWeb, createAgentWeb and ready return a PreAgentWeb and go gives the AgentWeb; here
     * both return this AgentWeb, whose constructor has already made and set up the WebView.
     */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    /**
     * The back key goes back in the page's history; false when there is none.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public WebCreator getWebCreator() {
        return this;
    }

    public WebLifeCycle getWebLifeCycle() {
        return this;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public void onDestroy() {
        mBuilder.mParent.removeView(mWebView);
        mWebView.destroy();
    }

    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private int mIndex;
        private ViewGroup.LayoutParams mLayoutParams;
        private IAgentWebSettings mSettings;
        private final Map<String, Object> mJavascriptInterfaces = new LinkedHashMap<>();
        private WebViewClient mWebViewClient;
        private WebChromeClient mWebChromeClient;
        private AbsAgentWebUIController mUIController;
        private int mErrorLayout = -1;
        private int mErrorClickId = -1;
        private MiddlewareWebChromeBase mMiddlewareChrome;
        private MiddlewareWebClientBase mMiddlewareClient;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mIndex = index;
            mLayoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator(int color, int height) {
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public AgentBuilder addJavascriptInterface(String name, Object object) {
            mJavascriptInterfaces.put(name, object);
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            mWebViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            mWebChromeClient = client;
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public AgentBuilder setAgentWebUIController(AbsAgentWebUIController controller) {
            mUIController = controller;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layout, int clickId) {
            mErrorLayout = layout;
            mErrorClickId = clickId;
            return this;
        }

        public AgentBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase chrome) {
            mMiddlewareChrome = chrome;
            return this;
        }

        public AgentBuilder useMiddlewareWebClient(MiddlewareWebClientBase client) {
            mMiddlewareClient = client;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /**
         * Nothing is blocked here, while in AgentWeb this option stops links with schemes it does
         * not know from opening other apps; here such links reach the app's WebViewClient through
         * the client chain.
         */
        public AgentBuilder interceptUnkownUrl() {
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
