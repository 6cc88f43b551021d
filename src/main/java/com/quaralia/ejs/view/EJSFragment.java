/*
 * Builds an EJSWebView for the EJSBean in its arguments, lays it out and loads the page URL. The
 * navigation bar is adjusted by the bean's pageStyle, by whether the page sits in a card and by
 * whether it is a tab. Requests started for the page are kept by request code, and
 * onActivityResult hands the returned "resultData" to the page's callback. setCardView has to be
 * called before onActivityCreated for the card checks there to see the card.
 */
package com.quaralia.ejs.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.card.ICardView;

/**
 * A page showing the bean's URL in an EJSWebView; the navigation bar shows the page's title. The
 * host activity hands it its activity results (see waitForResult).
 */
public class EJSFragment extends FrmBaseFragment implements IEJSFragment {
    protected EJSBean bean;
    protected EJSWebView webView;
    private ICardView cardView;
    /**
     * Pending page callbacks, keyed by request code. An entry stays until a RESULT_OK answer with
     * data arrives for that code. A second waitForResult with the same code replaces the first
     * callback.
     */
    private final SparseArray<Callback> resultCallbacks = new SparseArray<>();

    public static EJSFragment newInstance(EJSBean bean) {
        return newInstance(bean, false);
    }

    /**
     * @param isTab the page is a tab of the main screen: no back button.
     */
    public static EJSFragment newInstance(EJSBean bean, boolean isTab) {
        return withArguments(new EJSFragment(), bean, isTab);
    }

    /**
     * Shared with subclasses, so their instances carry the same "bean" and "isTab" arguments that
     * onActivityCreated reads.
     */
    protected static <T extends EJSFragment> T withArguments(T fragment, EJSBean bean, boolean isTab) {
        Bundle args = new Bundle();
        args.putSerializable("bean", bean);
        args.putBoolean("isTab", isTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bean = (EJSBean) requireArguments().getSerializable("bean");
        webView = new EJSWebView(requireContext(), this, bean.customUserAgent);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only pageStyle 1 outside a card keeps the bar visible, so only then does the
                // page's title go into it.
                if (pageControl != null && bean.pageStyle == 1 && cardView == null) {
                    pageControl.getNbBar().setNbTitle(title);
                }
            }
        });
        setLayout(webView);
        // Any style other than 1, or a page inside a card, hides the bar entirely. A style-1 tab
        // keeps the bar but loses its back button.
        if (bean.pageStyle != 1 || cardView != null) {
            pageControl.getNbBar().hide();
        } else if (requireArguments().getBoolean("isTab")) {
            pageControl.getNbBar().hideNbBack();
        }
        // getPageUrl is public and not final, so a subclass can load an address other than
        // bean.pageUrl.
        webView.loadUrl(getPageUrl());
    }

    /**
     * Answers the page's callback with the "resultData" (JSON, else text) of the screen started for
     * this page with the request code, once it returns RESULT_OK.
     */
    public void waitForResult(int requestCode, Callback callback) {
        resultCallbacks.put(requestCode, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Callback callback = resultCallbacks.get(requestCode);
        // Results that are not RESULT_OK, or that carry no data, leave the callback registered,
        // and the page gets no answer for them.
        if (callback != null && resultCode == Activity.RESULT_OK && data != null) {
            resultCallbacks.remove(requestCode);
            String result = data.getStringExtra("resultData");
            try {
                // A resultData that parses as JSON goes back as a JSON element, and text that
                // fails to parse goes back as the plain string. A missing extra answers null.
                callback.applySuccess(result == null ? null : JsonParser.parseString(result));
            } catch (JsonParseException e) {
                callback.applySuccess(result);
            }
        }
    }

    /**
     * The URL the web view loads.
     */
    public String getPageUrl() {
        return bean.pageUrl;
    }

    public EJSBean getEJSBean() {
        return bean;
    }

    public EJSWebView getEjsWebView() {
        return webView;
    }

    @Override
    public IPageControl getPageControl() {
        return pageControl;
    }

    @Override
    public ICardView getCardView() {
        return cardView;
    }

    public void setCardView(ICardView cardView) {
        this.cardView = cardView;
    }
}
