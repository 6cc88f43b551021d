/*
 * Defines a card container that inflates sq_card_flat_view into itself. The card has a title bar
 * with icons, a text button and a tip, a content area inside a scroll view, and up to three action
 * buttons. Content goes in either as a view or as a fragment committed into the content frame. The
 * frame gets a unique id from a static counter, which a fragment transaction needs as its target.
 * The min/max addContent overload adds a toggle button that switches the scroll view between two
 * heights and reports the state to the hosted fragment.
 */
package com.quaralia.workarea.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.widget.ObservableScrollView;
import com.quaralia.ui.widget.popmenu.FrmPopMenu;
import com.quaralia.workarea.R;
import com.quaralia.workarea.utils.SQ_GlideUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用于多个模块的外层容器封装，设置标题，顶部（内容）按钮等操作
 *
 */
public class SQ_CardView extends LinearLayout implements SQ_ICardView {

    public ConstraintLayout clNavigator;
    public ImageView nvIcon;
    public ImageView nvRightIcon;
    public TextView nvTitle;
    public TextView nvBtn;
    public ImageView ivBtn;
    public LinearLayout nvTipBg;
    public TextView nvTip;
    public FrameLayout flContent;
    public LinearLayout llAction;
    /**
     * A process-wide counter shared by every card. Each card increments it and uses the new value
     * as its content frame's id, so the first card gets 1, the next 2, and so on.
     */
    public static int CONTAINER_ID = 0;
    @Deprecated
    public ViewGroup rlNavigator;
    /**
     * Each entry carries its index 0 to 2 as its tag, and the action-button click reports that
     * tag.
     */
    public TextView[] tvBtns = new TextView[3];
    public LinearLayout[] llBtns = new LinearLayout[3];
    public ImageView ivOverturnBtn;

    public ObservableScrollView svContent;
    //最大高度
    public int maxHeight;
    //最小高度
    public int minHeight;

    //内容高度
    public int contentHeightUnit = DensityUtil.dip2px(getContext(), 50);

    /**
     * 0 dp, so hiding the title or action bar adds no padding on that side.
     */
    private int contentPadding = DensityUtil.dip2px(getContext(), 0);

    public SQ_CardView(Context context) {
        this(context, null);
    }

    public SQ_CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SQ_CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs in the constructor, so every view field is bound before any caller can touch the
        // card.
        initView();

    }

    public void initView() {
        setLayout();
        rlNavigator = clNavigator = findViewById(R.id.cl_nv);
        nvIcon = findViewById(R.id.iv_nv_icon);
        nvRightIcon = findViewById(R.id.iv_nv_right_icon);
        nvTitle = findViewById(R.id.tv_nv_title);
        nvBtn = findViewById(R.id.tv_nv_btn);
        ivBtn = findViewById(R.id.iv_nv_btn);
        nvTipBg = findViewById(R.id.ll_nv_tip);
        nvTip = findViewById(R.id.tv_nv_tip);
        // The content frame is found by its tag and then given a fresh id from CONTAINER_ID, so no
        // two cards share a fragment container id.
        flContent = (FrameLayout) findViewWithTag("fl_content");
        flContent.setId(++CONTAINER_ID);
        llAction = findViewById(R.id.ll_action);
        llBtns[0] = findViewById(R.id.ll_btn1);
        llBtns[1] = findViewById(R.id.ll_btn2);
        llBtns[2] = findViewById(R.id.ll_btn3);
        tvBtns[0] = findViewById(R.id.tv_btn1);
        tvBtns[0].setTag(0);
        tvBtns[1] = findViewById(R.id.tv_btn2);
        tvBtns[1].setTag(1);
        tvBtns[2] = findViewById(R.id.tv_btn3);
        tvBtns[2].setTag(2);
        ivOverturnBtn = findViewById(R.id.iv_overturn_btn);
        svContent = findViewById(R.id.sv_content);
        lineTop = findViewById(R.id.line_top);
        lineBottom = findViewById(R.id.line_bottom);
    }

    private View lineTop;
    private View lineBottom;

    public void setLayout() {
        // Attaches the layout straight to this LinearLayout, so findViewById in initView searches
        // the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.sq_card_flat_view, this);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void hideLine() {
        if (lineTop != null) {
            lineTop.setVisibility(GONE);
        }
        if (lineBottom != null) {
            lineBottom.setVisibility(GONE);
        }
    }

    @Override
    public void showTitleBar() {
        clNavigator.setVisibility(View.VISIBLE);
        // Shown title bar: top padding 0, bottom padding kept as it is.
        flContent.setPadding(0, 0, 0, flContent.getPaddingBottom());
    }

    @Override
    public void hideTitleBar() {
        clNavigator.setVisibility(View.GONE);
        // Hidden title bar: top padding becomes contentPadding, bottom padding kept as it is.
        flContent.setPadding(0, contentPadding, 0, flContent.getPaddingBottom());
    }

    @Override
    public void showActionBar() {
        llAction.setVisibility(View.VISIBLE);
        flContent.setPadding(0, flContent.getPaddingTop(), 0, 0);
    }

    @Override
    public void hideActionBar() {
        llAction.setVisibility(View.GONE);
        flContent.setPadding(0, flContent.getPaddingTop(), 0, contentPadding);
    }

    @Override
    public void setTitle(String title, int resId) {
        showTitleBar();
        nvTitle.setText(title);
        if (resId > 0) {
            nvIcon.setImageResource(resId);
            nvIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(String title, String url) {
        showTitleBar();
        nvTitle.setText(title);

        if (!TextUtils.isEmpty(url)) {
            // An empty or null url keeps the previous icon state, just as resId <= 0 does in the
            // other overload.
            ImageLoader.getInstance().displayImage(url, nvIcon, AppUtil.getImageLoaderOptions(0));
            nvIcon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void addTitleBtn(String title, View.OnClickListener listener) {
        nvBtn.setVisibility(View.VISIBLE);
        nvBtn.setText(title);
        nvBtn.setOnClickListener(listener);
    }

    @Override
    public void addTitleRightIcon(String imageUrl, View.OnClickListener listener) {
        // The fixed-size listener sizes the icon view to the loaded bitmap's pixel size instead of
        // the layout's size.
        nvRightIcon.setVisibility(View.VISIBLE);
        Glide.with(nvRightIcon)
                .asBitmap()
                .listener(SQ_GlideUtil.newFixSizeListener(nvRightIcon))
                .load(imageUrl)
                .into(nvRightIcon);
        nvRightIcon.setOnClickListener(listener);
    }

    @Override
    public void addTitleRightIcon(int imgResource, View.OnClickListener listener) {
        nvRightIcon.setVisibility(View.VISIBLE);
        Glide.with(nvRightIcon)
                .asBitmap()
                .listener(SQ_GlideUtil.newFixSizeListener(nvRightIcon))
                .load(imgResource)
                .into(nvRightIcon);
        nvRightIcon.setOnClickListener(listener);
    }

    @Override
    public void addActionBtns(String[] titleArray, final ActionBtnClickListener listener) {
        if (titleArray != null) {
            showActionBar();
            int length = titleArray.length;
            for (int i = 0; i < length; i++) {
                if (i < 3) {
                    llBtns[i].setVisibility(View.VISIBLE);
                    tvBtns[i].setText(titleArray[i]);
                    tvBtns[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // The index comes from the tag set in initView, not from the loop
                                // variable.
                                listener.onBtnClickListener(v, (int) v.getTag());
                            }
                        }
                    });
                }
            }

        }
    }


    @Override
    public void showTip(String tip) {
        nvTipBg.setVisibility(VISIBLE);
        nvTip.setText(tip);
    }

    @Override
    public void hideTip() {
        nvTipBg.setVisibility(GONE);
    }

    @Override
    public FrameLayout getContentContainer() {
        return flContent;
    }

    @Override
    public void addContent(View view, int contentHeight) {
        if (flContent != null) {
            flContent.removeAllViews();
        }
        // Heights from 0 up to contentHeightUnit - 1, and any below -2, become one unit. -1
        // (MATCH_PARENT) and -2 (WRAP_CONTENT) pass through unchanged. With a 150 px unit, 100
        // becomes 150, -1 stays -1 and -5 becomes 150.
        if ((contentHeight >= 0 && contentHeight < contentHeightUnit) || contentHeight < -2) {
            contentHeight = contentHeightUnit;
        }
        if (view != null) {
            svContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentHeight));
            flContent.addView(view);
        }
    }

    /**
     * 添加Fragment
     *
     * @param activity 当前托管的Activity
     * @param fragment 要添加的Fragment
     * @param height   要设置的高度
     */
    @Override
    public void addContent(AppCompatActivity activity, Fragment fragment, int height, String fgname) {
        if (flContent != null) {
            flContent.removeAllViews();
        }
        // A non-positive height, or a null activity or fragment, only clears the frame.
        if (height > 0 && activity != null && fragment != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            svContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height + getRadiusSupplement(activity)));
            // The fragment goes into flContent through its unique id. commitAllowingStateLoss does
            // not throw after the activity has saved its state, but then the commit can be lost on
            // restore.
            transaction.add(flContent.getId(), fragment, fgname).commitAllowingStateLoss();
        }
    }

    /**
     * If min or max is 0 or less, the card falls back to a single fixed height using the other
     * value. Otherwise it starts at min and adds an expand/collapse toggle. For min 200 and max
     * 600 it shows 200 px, and each tap switches between 600 and 200.
     */
    public void addContent(final AppCompatActivity activity, final Fragment fragment, final int min, int max, final String fgname) {
        if (min <= 0) {
            addContent(activity, fragment, max, fgname);
            return;
        }
        if (max <= 0) {
            addContent(activity, fragment, min, fgname);
            return;
        }
        addContent(activity, fragment, min, fgname);
        int radiusSupplement = getRadiusSupplement(activity);
        // The stored fields include the radius supplement, but the toggle below applies the raw
        // min and max values.
        minHeight = min + radiusSupplement;
        maxHeight = max + radiusSupplement;
        ivBtn.setVisibility(VISIBLE);
        ivBtn.setTag("min");
        ivBtn.setImageResource(R.mipmap.img_unfold_home_btn);
        ivBtn.setOnClickListener(new OnClickListener() {
            // Follows the tag: 1 after expanding, 0 after collapsing. It is sent to the hosted
            // fragment on every tap.
            int status = 0;

            @Override
            public void onClick(View v) {
                // The view's tag, "min" or "max", holds the current state. Each branch sets the
                // icon, the tag and both heights to the opposite state.
                if (v.getTag().toString().equals("min")) {
                    status = 1;
                    // 展开
                    ivBtn.setImageResource(R.mipmap.img_packup_home_btn);
                    ivBtn.setTag("max");
                    ViewGroup.LayoutParams params = svContent.getLayoutParams();
                    params.height = max;
                    svContent.setLayoutParams(params);
                    flContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, max));
                } else {
                    status = 0;
                    ivBtn.setImageResource(R.mipmap.img_unfold_home_btn);
                    ivBtn.setTag("min");
                    ViewGroup.LayoutParams params = svContent.getLayoutParams();
                    params.height = min;
                    svContent.setLayoutParams(params);
                    flContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, min));
                }

                // Only an FrmBaseFragment is told; the call goes through its page control's
                // onNbRight with the new status.
                if (fragment instanceof FrmBaseFragment) {
                    ((FrmBaseFragment) fragment).pageControl.getNbOnClick().onNbRight(v, status);
                }
            }
        });

    }


    @Override
    public void setContentHeightByUnit(float unit) {
        if (unit > 0) {
            int contentHeight = getHeightByUnit(unit);
            ViewGroup.LayoutParams params = svContent.getLayoutParams();
            params.height = contentHeight;
            svContent.setLayoutParams(params);
        }
    }


    /**
     * Integer version: 3 units at 150 px gives 450.
     */
    public int getHeightByUnit(int unitCount) {
        return contentHeightUnit * unitCount;
    }

    public int getHeightByUnit(float unitCount) {
        return (int) (contentHeightUnit * unitCount);
    }

    /**
     * Always 0 here, so no extra height is added. The method is public and not final, so a
     * subclass can override it.
     */
    public int getRadiusSupplement(Activity activity) {
        return 0;
    }

    @Override
    public void showPopMenu(FrmPopMenu popMenu) {

    }

    /**
     * index is 0, 1 or 2, matching the tapped button's slot.
     */
    public interface ActionBtnClickListener {
        void onBtnClickListener(View btnView, int index);
    }
}
