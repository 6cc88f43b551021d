/*
 * Wraps its children with a spinner added at top centre. The touch methods decide when a downward
 * drag belongs to the layout, then shift every non-spinner child by half the finger distance.
 * Releasing past the threshold locks the layout into the refreshing state and calls the listener.
 * While refreshing, or while refresh is disabled, touches go straight to the children.
 * finishRefresh is the only way out of the refreshing state: it hides the spinner and animates the
 * content back.
 */
package com.quaralia.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container: pulling its content down past a threshold, while the content under
 * the finger is scrolled to its top, shows a spinner and calls the refresh listener until
 * finishRefresh.
 */
public class CustomRefreshLayout extends FrameLayout {
    private final ProgressBar header;
    private final int touchSlop;
    /**
     * The threshold is 64dp converted to px. At density 2 that is 128px, which needs 256px of
     * finger travel because the content moves half the distance.
     */
    private final float threshold;
    private boolean enableRefresh = true;
    /**
     * Set on a successful release and cleared only by finishRefresh.
     */
    private boolean refreshing;
    private boolean dragging;
    private float downX;
    private float downY;
    private OnRefreshListener listener;

    public CustomRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        threshold = 64 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        int size = (int) (32 * density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (16 * density);
        // Added in the constructor, before any inflated children. moveContent skips it, so the
        // spinner stays put while the content slides.
        addView(header, lp);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
        moveContent(0, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableRefresh || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // All three conditions must hold: the finger has moved down beyond the touch slop, the
            // move is more vertical than horizontal, and nothing under the finger can scroll up
            // any further. A list scrolled halfway down therefore keeps the gesture for itself.
            if (dy > touchSlop && dy > Math.abs(ev.getX() - downX) && !canScrollUp(this, ev.getRawX(), ev.getRawY())) {
                dragging = true;
            }
        }
        // Returning true hands the rest of the gesture to this layout, and the child that had it
        // receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no child took the down event, this layout handles the touch itself and
        // onInterceptTouchEvent is no longer called for it, so moves are checked here instead.
        if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            onInterceptTouchEvent(ev);
        }
        if (!dragging) {
            // Claiming the down whenever a refresh is possible keeps the following moves coming to
            // this layout even when nothing else consumed them.
            return super.onTouchEvent(ev)
                    || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && enableRefresh && !refreshing);
        }
        // The offset is half the drag, clamped to between 0 and 1.5 × threshold. With a 128px
        // threshold, a 300px drag gives 150, a 500px drag is capped at 192, and a drag back above
        // the start gives 0.
        float offset = Math.min(Math.max(0, (ev.getY() - downY) / 2), threshold * 1.5f);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            moveContent(offset, false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // A cancel never starts a refresh, even when the content is past the threshold.
            if (offset >= threshold && action == MotionEvent.ACTION_UP) {
                refreshing = true;
                header.setVisibility(VISIBLE);
                // While refreshing, the content rests at the threshold distance, leaving room for
                // the spinner.
                moveContent(threshold, true);
                if (listener != null) {
                    listener.onRefresh(this);
                }
            } else {
                moveContent(0, true);
            }
        }
        return true;
    }

    private void moveContent(float offset, boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                continue;
            }
            if (animate) {
                child.animate().translationY(offset).setDuration(200).start();
            } else {
                child.setTranslationY(offset);
            }
        }
    }

    private static boolean canScrollUp(View view, float rawX, float rawY) {
        // canScrollVertically(-1) is true when the view has content above its current position.
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int[] loc = new int[2];
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                child.getLocationOnScreen(loc);
                // Only visible children under the finger's screen position are searched,
                // recursively, so a scrolled list beside the touch point does not block the pull.
                if (child.getVisibility() == VISIBLE && rawX >= loc[0] && rawX < loc[0] + child.getWidth()
                        && rawY >= loc[1] && rawY < loc[1] + child.getHeight() && canScrollUp(child, rawX, rawY)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface OnRefreshListener {
        void onRefresh(CustomRefreshLayout refreshLayout);
    }
}
