/*
 * Presents the privacy agreement for the user to accept or decline: the bundled HTML is read from
 * assets into a string and shown in a WebView, with a spinner visible until the page finishes
 * loading. A tip line holds two tappable ranges that open PrivacyAgreementDetailActivity and
 * RegisterAgreementActivity. Agree and Disagree taps go to a PrivacyAgreementPresenter created at
 * the end of onViewCreated, which answers through closePage. closePage sets the host activity's
 * result to RESULT_OK or RESULT_CANCELED and finishes it. The other lifecycle overrides surround
 * their super calls with NBS fragment-session calls.
 */
package com.velrono.android.module.privacyagreement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrono.android.basicarc.util.BaseClickableSpan;
import com.velrono.android.basicarc.util.IOUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.privacyagreement.activity.PrivacyAgreementDetailActivity;
import com.velrono.android.module.privacyagreement.activity.RegisterAgreementActivity;
import com.velrono.android.module.privacyagreement.interfaces.PrivacyAgreementContract;
import com.velrono.android.module.privacyagreement.presenter.PrivacyAgreementPresenter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.io.IOException;
import java.io.InputStream;

@NBSInstrumented
public class PrivacyAgreementFragment extends Fragment implements PrivacyAgreementContract.View{

    private static final String TAG = "PrivacyAgreementFragment";


    /**
     * Public asset URL of the agreement page; this fragment itself reads the same file through the
     * AssetManager instead of loading this URL.
     */
    public static final String HTML_PRIVACY_AGREEMENT = "file:///android_asset/privacyAgreement/privacy_agreement.html";

    public NBSTraceUnit _nbs_trace;

    private WebView mWebView;
    private ProgressBar mLoading;
    private TextView mTitleView;
    private TextView mTvTip;
    private TextView mTvAgree;
    private TextView mTvDisagree;
    /**
     * Null until the last step of onViewCreated, so both click handlers check it before use.
     */
    private PrivacyAgreementContract.Presenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.velrono.android.module.privacyagreement.fragment.PrivacyAgreementFragment", container);
        View view = inflater.inflate(R.layout.fragment_privacy_agreement_browser, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.velrono.android.module.privacyagreement.fragment.PrivacyAgreementFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.webview);
        mTvTip = view.findViewById(R.id.tv_privacy_agreement_tip);
        mTvAgree = view.findViewById(R.id.tv_agree);
        mTvDisagree = view.findViewById(R.id.tv_disagree);
        mLoading = view.findViewById(R.id.privacy_agreement_loading);
        mTitleView = view.findViewById(R.id.tv_title);
        // The spinner is shown before any load starts; hideLoading, called only from
        // onPageFinished, is what hides it again.
        showLoading();

        initTipView();

        mTvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A tap that arrives while no presenter exists is dropped instead of throwing.
                if (mPresenter != null){
                    mPresenter.onAgreeBtnClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mTvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mPresenter != null){
                    mPresenter.onDisagreeBtnClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // The client and settings must be installed before loadDataWithBaseURL, or onPageFinished would not
        // hide the spinner.
        initWebView();
        String source = null;

        InputStream is = null;
        // The HTML is read into a string and passed to loadDataWithBaseURL, rather than loaded by URL. On an
        // IOException the stack trace is printed and source stays null.
        try {
             is = getResources().getAssets().open("privacyAgreement/privacy_agreement.html");
            source = IOUtils.readInputStream2(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the stream is closed on both the success path and the
            // IOException path.
            IOUtils.closeQuietly(is);
        }

        // With a null base URL the content is not tied to the asset folder, so it loads as
        // about:blank rather than from a file location.
        mWebView.loadDataWithBaseURL(null, source, "text/html", "UTF-8", null);
        // Created last, after views and listeners exist; it receives the host activity and this
        // fragment as its View, and reports back through closePage.
        mPresenter = new PrivacyAgreementPresenter(getActivity(),this);
    }

    /**
     * Applies the same settings as RegisterAgreementActivity, plus a UTF-8 default encoding and a
     * page client that hides the spinner.
     */
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        try {
            settings.setDisplayZoomControls(false);
        } catch (Exception | Error e) {
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        // Sets the default text encoding to UTF-8, to match the encoding given to
        // loadDataWithBaseURL.
        settings.setDefaultTextEncodingName("UTF-8");

        mWebView.setInitialScale(100);
        WebView webView = mWebView;
        // Keeps the base onPageFinished behaviour, then hides the spinner once the page has
        // loaded.
        NBSWebViewClient webViewClient = new NBSWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        };
        if (webView instanceof WebView) {
            // The client is installed through NBSWebLoadInstrument rather than by calling
            // setWebViewClient directly.
            NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);
        } else {
            webView.setWebViewClient(webViewClient);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null title leaves the header text as it was.
                if (title != null) {
                    mTitleView.setText(title);
                }
            }
        });

    }

    private void initTipView() {

        // The wording and the span offsets below are coupled: each offset counts UTF-16 chars in
        // this exact string, so any change to the text must recompute them.
        String tipTxt = "如您同意《松鼠果果隐私政策》、《松鼠果果用户注册协议》，请点击“同意”开始使用我们的产品和服务。";
        // Range 4 to 14 (end exclusive) covers the first bracketed title, from its opening
        // book-title mark at index 4 to the closing one at 13; range 15 to 27 covers the second,
        // indexes 15 to 26, skipping the enumeration comma at 14.
        final SpannableString stringSpan =  new SpannableString(tipTxt);
        //对部分文案添加点击事件
        stringSpan.setSpan(new BaseClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Opens the detail screen on top; this fragment stays underneath, so the user
                // comes back to the same choice.
                Intent intent = new Intent(getActivity(),PrivacyAgreementDetailActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Both links draw in the same fixed color with no underline, which overrides the
                // default link look.
                ds.setColor(Color.parseColor("#F85D23"));
                ds.setUnderlineText(false);
            }
        },4,14,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringSpan.setSpan(new BaseClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The second range opens the register-agreement screen in the same way as the
                // first.
                Intent intent = new Intent(getActivity(),RegisterAgreementActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#F85D23"));
                ds.setUnderlineText(false);
            }
        },15,27,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvTip.setText(stringSpan);
        // LinkMovementMethod is what makes taps on the spans call their onClick; without it the
        // tip is only colored text.
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void closePage(boolean agree) {
        // getActivity returns null once the fragment is detached; the answer is then dropped and
        // nothing is finished.
        Activity activity = getActivity();
        if (activity != null){
            // agree true maps to RESULT_OK and false to RESULT_CANCELED, which the caller receives
            // in onActivityResult.
            activity.setResult(agree ? Activity.RESULT_OK:Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    private void showLoading() {
        // The null check covers a layout without the spinner view, since mLoading comes from
        // findViewById.
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end call follows it, so the span
        // covers the framework's create work.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        // isVisible() is read before super.onPause, so the pause is recorded with the visibility
        // the fragment had when pausing began.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.velrono.android.module.privacyagreement.fragment.PrivacyAgreementFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.velrono.android.module.privacyagreement.fragment.PrivacyAgreementFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.velrono.android.module.privacyagreement.fragment.PrivacyAgreementFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.velrono.android.module.privacyagreement.fragment.PrivacyAgreementFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The new hint is reported before the framework applies it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
