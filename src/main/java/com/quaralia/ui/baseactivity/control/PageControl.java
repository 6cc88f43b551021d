/*
 * Builds one page frame per initBaseView: a vertical SlideLayout holding the nav bar at a fixed
 * height and a content frame that takes the rest, with a status page over that frame. The owner's
 * type decides the rest. An Activity gets the frame as its content view and can use
 * slide-to-close. An owner implementing INbOnClick receives bar events. A CommonSearchActivity
 * gets the search bar. The page swaps its own layout into the frame with setLayout and is expected
 * to forward onResume, onStop and onDestroy so the loading dialog, keyboard and status bar icons
 * follow its lifecycle.
 */
package com.quaralia.ui.baseactivity.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.component.search.CommonSearchActivity;

/**
 * Builds the page frame (nav bar over a content frame) for an activity or a fragment and carries
 * out the page-level services of IPageControl.
 */
public class PageControl implements IPageControl {
    private final Context context;
    /**
     * This is an Activity or a Fragment. Every owner-dependent method checks the type with
     * instanceof.
     */
    private final Object owner;
    private INbControl nbBar;
    private FrameLayout baseContent;
    private View contentRoot;
    private NonFullStatusControl statusPage;
    private Dialog loading;
    /**
     * Null means never set, so onResume leaves the status bar alone. Otherwise onResume reapplies
     * the value.
     */
    private Boolean statusBarDark;
    private boolean enterAnim = true;
    private boolean exitAnim = true;
    /**
     * Null until initBaseView, so enableSlidClose before that call has no effect.
     */
    private SlideLayout root;

    /**
     * @param owner the Activity or Fragment whose page this is
     */
    public PageControl(Context context, Object owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public View initBaseView(LayoutInflater inflater, ViewGroup container) {
        root = new SlideLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The search subclass is chosen by owner type alone. Both bars get null as listener when
        // the owner does not implement INbOnClick.
        nbBar = owner instanceof CommonSearchActivity ? new NbControl_Search(context, getNbOnClick())
                : new NbControl(context, getNbOnClick());
        root.addView(nbBar.getRoot(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.ui_nb_height)));
        baseContent = new FrameLayout(context);
        baseContent.setId(R.id.baseContent);
        // Height 0 with weight 1 makes the content frame fill whatever height the nav bar leaves.
        root.addView(baseContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // With null content the status view covers this whole frame with a white background,
        // hiding the page layout without removing it.
        statusPage = new NonFullStatusControl(this, baseContent, null);
        // An Activity gets the frame installed here. A Fragment only receives the returned root
        // from its onCreateView.
        if (owner instanceof Activity) {
            ((Activity) owner).setContentView(root);
        }
        return root;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Activity getActivity() {
        // For a fragment this is null once it is detached, and the callers below then do nothing.
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getActivity();
        }
        return owner instanceof Activity ? (Activity) owner : null;
    }

    @Override
    public Fragment getFragment() {
        return owner instanceof Fragment ? (Fragment) owner : null;
    }

    @Override
    public INbControl getNbBar() {
        return nbBar;
    }

    @Override
    public INbControl.INbOnClick getNbOnClick() {
        return owner instanceof INbControl.INbOnClick ? (INbControl.INbOnClick) owner : null;
    }

    @Override
    public FrameLayout getBaseContent() {
        return baseContent;
    }

    @Override
    public View getContentRoot() {
        return contentRoot;
    }

    @Override
    public void setLayout(int layoutResID) {
        // Inflated with baseContent as parent, so the layout's own params are read, but it is not
        // attached; setLayout(View) attaches it.
        setLayout(LayoutInflater.from(context).inflate(layoutResID, baseContent, false));
    }

    @Override
    public void setLayout(View view) {
        if (contentRoot != null) {
            baseContent.removeView(contentRoot);
        }
        // addView throws IllegalStateException for a view that already has a parent, so the view
        // is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentRoot = view;
        // Index 0 keeps the page layout beneath a status view that was already appended, even when
        // setLayout runs after showStatus.
        baseContent.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setTitle(String title) {
        nbBar.setNbTitle(title);
    }

    @Override
    public NonFullStatusControl getStatusPage() {
        return statusPage;
    }

    @Override
    public void setStatusPage(NonFullStatusControl statusPage) {
        this.statusPage = statusPage;
    }

    @Override
    public void showLoading() {
        showLoading(null, false);
    }

    @Override
    public void showLoading(String info) {
        showLoading(info, false);
    }

    @Override
    public void showLoading(String info, Boolean isCancel) {
        // A Dialog needs an activity window, and showing one on a finishing activity can fail, so
        // both cases skip silently.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog is built once and reused. Each call only resets its text and cancel flag, so
        // a second showLoading while showing just updates the text.
        if (loading == null) {
            loading = new Dialog(activity);
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading.setContentView(R.layout.ui_loading);
            if (loading.getWindow() != null) {
                loading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loading.getWindow().setDimAmount(0f);
            }
        }
        TextView tv = loading.findViewById(R.id.ui_loading_text);
        // Null or empty info falls back to the default loading text.
        tv.setText(TextUtils.isEmpty(info) ? context.getString(R.string.ui_loading) : info);
        // A null isCancel counts as false. Back cancels only when TRUE is passed, and touching
        // outside never cancels.
        loading.setCancelable(Boolean.TRUE.equals(isCancel));
        loading.setCanceledOnTouchOutside(false);
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void toast(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtil.toastShort(text);
        }
    }

    @Override
    public void setStatusBarFontIconDark(boolean dark) {
        // Stored before the early return, so onResume can apply it later, for example below API
        // 23, where it is never applied.
        statusBarDark = dark;
        Activity activity = getActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The light-status-bar flag means dark icons. Only that one bit is set or cleared, and the
        // other system UI flags are kept.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    @Override
    public void setEnterAnimEnable(boolean enable) {
        enterAnim = enable;
    }

    @Override
    public void setExitAnimEnable(boolean enable) {
        exitAnim = enable;
    }

    @Override
    public void enableSlidClose(boolean enable) {
        if (root != null) {
            // Fragments never get slide-to-close, because SlideLayout finishes the owner cast to
            // Activity.
            root.slideClose = enable && owner instanceof Activity;
        }
    }

    /**
     * Called after this page started another one.
     */
    @Override
    public void startActivity() {
        Activity activity = getActivity();
        // overridePendingTransition only affects the transition just requested, so this must
        // follow the startActivity call.
        if (enterAnim && activity != null) {
            activity.overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        }
    }

    /**
     * Finishes the page's activity; once it is finishing, plays the exit transition.
     */
    @Override
    public void finish() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A call on an activity not yet finishing ends it without a custom transition. The exit
        // transition is applied only on a call made while finishing is under way, and only if a
        // slide close has not cleared exitAnim.
        if (!activity.isFinishing()) {
            activity.finish();
        } else if (exitAnim) {
            activity.overridePendingTransition(R.anim.frm_slide_in_from_left, R.anim.frm_slide_out_to_right);
        }
    }

    /**
     * Pages that share a window (tabs) each restore their own status bar icon colour.
     */
    @Override
    public void onResume() {
        if (statusBarDark != null) {
            setStatusBarFontIconDark(statusBarDark);
        }
    }

    @Override
    public void onStop() {
        Activity activity = getActivity();
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dropped after dismissing, so a later showLoading builds a new one for the
        // then-current activity.
        hideLoading();
        loading = null;
    }

    /**
     * Permission results are handled by the pages themselves; the frame keeps no state for them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Page root that closes its activity when dragged right from the left edge by a third of its
     * width.
     */
    private class SlideLayout extends LinearLayout {
        /**
         * Set only through enableSlidClose, which keeps it false unless the owner is an Activity.
         */
        boolean slideClose;
        private float downX;
        private boolean dragging;

        SlideLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!slideClose) {
                return false;
            }
            // Each gesture restarts on ACTION_DOWN. Children keep the touch until a move
            // qualifies.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                dragging = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                    && downX < getResources().getDisplayMetrics().density * 24 && ev.getX() - downX > 24) {
                dragging = true;
            }
            // Returning true steals the rest of the gesture: the child receives ACTION_CANCEL and
            // later events go to onTouchEvent.
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging) {
                return super.onTouchEvent(ev);
            }
            // Clamped at 0, so dragging back left never moves the page past its resting place.
            float dx = Math.max(0, ev.getX() - downX);
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                setTranslationX(dx);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                // Closes only on release past a third of the width, for example more than 360px on
                // a 1080px-wide page. ACTION_CANCEL always springs back.
                if (dx > getWidth() / 3f && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Cleared so that a later finish call on this control plays no exit transition
                    // for a page that was already slid off.
                    exitAnim = false;
                    ((Activity) owner).finish();
                } else {
                    // The page springs back to 0 over 150 ms when the drag was too short or was
                    // cancelled.
                    animate().translationX(0).setDuration(150).start();
                }
            }
            return true;
        }
    }
}
