/*
 * Handles the page calls that let a web card control the entrance from its footer into the home
 * page's big card view, the big card title, and the card's height. callMethod sends each call by
 * name to one of three handlers, and provideMethodNames lists the same three names. The handlers
 * share state through view tags on the WebCardView. showBigCardEntrance stores whether the
 * entrance is shown, and setCardHeight reads that flag to add the footer's height. setBigCardTitle
 * stores the title, and the entrance's click handler reads it. So a card should call
 * showBigCardEntrance before setCardHeight to get the footer height counted.
 */
package com.quaralia.app.jsapi;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.databinding.WplBigCardEntranceBinding;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.log.EpointLogger;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.ui.widget.card.ICardView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 首页大卡片
 */
public class BigCardEjsApi implements IBridgeImpl {
    /**
     * A public static field that is not final, so any assignment changes the value for every
     * reader.
     */
    public static String RegisterName = "basicCard";

    /**
     * The options are showEntrance (default true), bgColor (default "#FFFFFF") and icon (default
     * empty). Only a WebCardView card is changed; any other card gets applyFail and no view
     * changes.
     */
    public void showBigCardEntrance(IEJSFragment pageControl, EJSWebView ejsWebView, JSONObject jsonObject, Callback callback) {
        if (ejsWebView != null) {
            EpointLogger.d(ejsWebView::toString);
        }

        ICardView iCardView = pageControl.getCardView();
        if (iCardView instanceof WebCardView) {
            boolean showEntrance = jsonObject.optBoolean("showEntrance", true);
            String bgColor = jsonObject.optString("bgColor", "#FFFFFF");
            String icon = jsonObject.optString("icon", "");

            WebCardView webCardView = (WebCardView) iCardView;

            CardView.HoriViewHolder footerViewHolder = webCardView.getFooterViewHolder();
            // These four footer controls are hidden whatever showEntrance says, so the footer
            // shows only the entrance or nothing.
            footerViewHolder.qbtnLeft2.setVisibility(View.INVISIBLE);
            footerViewHolder.qbtnRight2.setVisibility(View.INVISIBLE);
            footerViewHolder.qivLeft1.setVisibility(View.INVISIBLE);
            footerViewHolder.qivRight1.setVisibility(View.INVISIBLE);

            // setCardHeight reads this flag later to decide whether the footer height belongs
            // inside the content height.
            webCardView.setTag(R.id.card_view_show_big_card_entrance, showEntrance);

            if (showEntrance) {
                View entrance = footerViewHolder.rlRoot.findViewById(R.id.fl_big_card_entrance_container);
                // An entrance container already in the footer is reused, so repeated calls restyle
                // the same layout instead of adding a second entrance to rlRoot.
                WplBigCardEntranceBinding cardEntranceBinding = entrance != null ? WplBigCardEntranceBinding.bind(entrance)
                        : WplBigCardEntranceBinding.inflate(LayoutInflater.from(webCardView.getContext()), footerViewHolder.rlRoot, true);
                footerViewHolder.setVisibility(View.VISIBLE);

                try {
                    // Color.parseColor throws for text it cannot parse. The catch keeps the
                    // previous background, and the call still reports success.
                    cardEntranceBinding.flBigCardEntranceContainer.setBackgroundColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty icon uses the bundled pull-down image. Any other value is handed to
                // Glide as the source to load.
                if (TextUtils.isEmpty(icon)) {
                    cardEntranceBinding.ivCardPullDown.setImageResource(R.mipmap.img_nav_pulldown);
                } else {
                    Glide.with(cardEntranceBinding.ivCardPullDown).load(icon).into(cardEntranceBinding.ivCardPullDown);
                }

                cardEntranceBinding.flBigCardEntranceContainer.setOnClickListener((v) -> {
                    Activity pageControlActivity = pageControl.getPageControl().getActivity();
                    if (pageControlActivity instanceof MainActivity) {
                        BigCardView bigCardView = ((MainActivity) pageControlActivity).getBcv();
                        if (bigCardView != null) {
                            bigCardView.show(webCardView);
                            // The title tag is read when the entrance is clicked, not when it is
                            // created, so a setBigCardTitle call made before the click is picked
                            // up.
                            Object title = webCardView.getTag(R.id.card_view_big_card_title_txt);
                            if (title != null) {
                                bigCardView.setTitle(title.toString());
                            }
                        }
                    }
                });
            } else {
                footerViewHolder.setVisibility(View.GONE);
            }

            if (callback != null) {
                callback.applySuccess();
            }
        } else {
            if (callback != null) {
                callback.applyFail("设置失败");
            }
        }
    }

    /**
     * Nothing calls back here, whatever happens. An empty or missing "text" changes nothing. A
     * title is stored for later openings, and the live big card is updated only while it is
     * showing.
     */
    public void setBigCardTitle(IEJSFragment pageControl, EJSWebView ejsWebView, JSONObject jsonObject, Callback callback) {
        if (ejsWebView != null) {
            EpointLogger.d(ejsWebView::toString);
        }
        if (callback != null) {
            EpointLogger.d(callback::toString);
        }
        String title = jsonObject.optString("text");
        if (!TextUtils.isEmpty(title)) {
            //保存值
            ICardView iCardView = pageControl.getCardView();
            if (iCardView instanceof WebCardView) {
                WebCardView webCardView = (WebCardView) iCardView;
                webCardView.setTag(R.id.card_view_big_card_title_txt, title);
            }

            //大卡片设置值
            Activity pageControlActivity = pageControl.getPageControl().getActivity();
            if (pageControlActivity instanceof MainActivity) {
                BigCardView bigCardView = ((MainActivity) pageControlActivity).getBcv();
                if (bigCardView != null && bigCardView.getShowing()) {
                    bigCardView.setTitle(title);
                }
            }
        }
    }

    /**
     * Height is in dp. A missing value gives -1 and fails, while 0 is accepted. Example: height
     * 200 at density 2 gives 400 px; with the entrance flag true and a footer 96 px high, the
     * content height becomes 496.
     */
    public void setCardHeight(IEJSFragment pageControl, EJSWebView ejsWebView, JSONObject jsonObject, Callback callback) {
        int height = jsonObject.optInt("height", -1);
        if (height > -1) {
            // Unlike the other handlers, this dereferences ejsWebView without a null check.
            int heightPx = DensityUtil.dip2px(ejsWebView.getContext(), height);
            ICardView iCardView = pageControl.getCardView();
            if (iCardView instanceof WebCardView) {
                WebCardView webCardView = (WebCardView) iCardView;
                Object tag = webCardView.getTag(R.id.card_view_show_big_card_entrance);
                // With no flag stored, because showBigCardEntrance was never called, the plain
                // height is used.
                if (tag instanceof Boolean && (boolean) tag) {
                    // getHeight is the laid-out height, so a footer not yet laid out adds 0.
                    webCardView.setCardContentHeight(heightPx + webCardView.getFooterViewHolder().rlRoot.getHeight());
                } else {
                    webCardView.setCardContentHeight(heightPx);
                }
            }

            // Success is reported even when the card is not a WebCardView and nothing was resized.
            if (callback != null) {
                callback.applySuccess();
            }
        } else {
            if (callback != null) {
                callback.applyFail("参数异常");
            }
        }
    }

    @Override
    public void callMethod(String s, IEJSFragment iejsFragment, EJSWebView ejsWebView, JSONObject jsonObject, Callback callback) {
        // Unknown names fall to the empty default, so their callback is never invoked.
        switch (s) {
            case "showBigCardEntrance":
                showBigCardEntrance(iejsFragment, ejsWebView, jsonObject, callback);
                break;
            case "setBigCardTitle":
                setBigCardTitle(iejsFragment, ejsWebView, jsonObject, callback);
                break;
            case "setCardHeight":
                setCardHeight(iejsFragment, ejsWebView, jsonObject, callback);
                break;
            default:
        }
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        // These names must match the case labels in callMethod, or a listed method would be
        // ignored.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("showBigCardEntrance");
        arrayList.add("setBigCardTitle");
        arrayList.add("setCardHeight");
        return arrayList;
    }
}
