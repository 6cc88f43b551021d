/*
 * Default bar. The constructor inflates the layout once and caches every view in a ViewHolder that
 * subclasses and callers use directly. It wires each clickable view to the given INbOnClick (none
 * are wired when that is null), then applies the current theme. The remaining methods only change
 * the visibility, text or background of the cached views.
 */
package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.quaralia.ui.R;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

/**
 * Default navigation bar: back icon, left texts, centred title and right icons and texts, styled
 * by the current ThemeBean.
 */
public class NbControl implements INbControl {
    protected final Context context;
    protected final INbOnClick onClick;
    protected final ViewHolder holder = new ViewHolder();

    public NbControl(Context context, INbOnClick onClick) {
        this.context = context;
        this.onClick = onClick;
        // Inflated with no parent, so the layout's root params are dropped. PageControl supplies
        // its own width and height when it adds the bar.
        View root = LayoutInflater.from(context).inflate(R.layout.ui_nb_bar, null);
        holder.nbRoot = root.findViewById(R.id.nb_root);
        holder.nbBack = root.findViewById(R.id.nb_back);
        holder.nbLeftTv1 = root.findViewById(R.id.nb_left_tv1);
        holder.nbLeftTv2 = root.findViewById(R.id.nb_left_tv2);
        holder.nbLeftIv2 = root.findViewById(R.id.nb_left_iv2);
        holder.nbTitle = root.findViewById(R.id.nb_title);
        holder.nbLine = root.findViewById(R.id.nb_line);
        // There are three image slots and two text slots. The index passed to onNbRight is the
        // array position, so image and text slots share indexes 0 and 1, and a handler tells them
        // apart by the view it receives.
        holder.nbRightIvs = new NbImageView[]{root.findViewById(R.id.nb_right_iv0),
                root.findViewById(R.id.nb_right_iv1), root.findViewById(R.id.nb_right_iv2)};
        holder.nbRightTvs = new NbTextView[]{root.findViewById(R.id.nb_right_tv0), root.findViewById(R.id.nb_right_tv1)};
        // Only the back icon, first left text, title and right slots get listeners; nbLeftTv2 and
        // nbLeftIv2 stay unwired.
        if (onClick != null) {
            holder.nbBack.setOnClickListener(v -> onClick.onNbBack());
            holder.nbLeftTv1.setOnClickListener(onClick::onNbLeft);
            holder.nbTitle.setOnClickListener(onClick::onNbTitle);
            for (int i = 0; i < holder.nbRightIvs.length; i++) {
                // The lambda needs an effectively final copy of i, so each slot reports its own
                // index and not the loop's end value.
                final int index = i;
                holder.nbRightIvs[i].setOnClickListener(v -> onClick.onNbRight(v, index));
            }
            for (int i = 0; i < holder.nbRightTvs.length; i++) {
                final int index = i;
                holder.nbRightTvs[i].setOnClickListener(v -> onClick.onNbRight(v, index));
            }
        }
        // Runs last so theme values override the XML look. A theme registered later in
        // ThemeControl does not change bars already built.
        applyTheme(ThemeControl.getInstance().getCurrentTheme());
    }

    /**
     * Each field of 0 is skipped, leaving the XML value. Colour fields are resource ids resolved
     * through ContextCompat.getColor. SRC_IN replaces every pixel colour of a right icon with the
     * button colour while keeping its alpha shape.
     */
    protected void applyTheme(ThemeBean theme) {
        if (theme == null) {
            return;
        }
        if (theme.topbarBackground != 0) {
            setNbBackground(ContextCompat.getColor(context, theme.topbarBackground));
        }
        if (theme.topbarBackImage != 0) {
            holder.nbBack.setImageResource(theme.topbarBackImage);
        }
        if (theme.topbarTitleTextColor != 0) {
            holder.nbTitle.setTextColor(ContextCompat.getColor(context, theme.topbarTitleTextColor));
        }
        if (theme.topbarButtonTextColor != 0) {
            int color = ContextCompat.getColor(context, theme.topbarButtonTextColor);
            for (NbTextView tv : holder.nbRightTvs) {
                tv.setTextColor(color);
            }
            holder.nbLeftTv1.setTextColor(color);
            for (NbImageView iv : holder.nbRightIvs) {
                iv.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        // A value of -1 tells setMargin to leave that side untouched, so the back icon gets only a
        // left margin and the right group only a right margin.
        NbMarginBean margin = theme.nbMarginBean;
        if (margin != null) {
            setMargin(holder.nbBack, margin.leftMargin, -1);
            setMargin(holder.nbRoot.findViewById(R.id.nb_right), -1, margin.rightMargin);
        }
    }

    /**
     * Sets both the relative and the absolute margin so RTL-aware and legacy resolution agree. A
     * negative value skips that side, so margins of 0 still apply. The cast requires the view to
     * already hold MarginLayoutParams, or it throws ClassCastException.
     */
    protected static void setMargin(View view, int start, int end) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (start >= 0) {
            lp.setMarginStart(start);
            lp.leftMargin = start;
        }
        if (end >= 0) {
            lp.setMarginEnd(end);
            lp.rightMargin = end;
        }
        view.setLayoutParams(lp);
    }

    @Override
    public View getRoot() {
        return holder.nbRoot;
    }

    @Override
    public ViewHolder getViewHolder() {
        return holder;
    }

    @Override
    public void show() {
        holder.nbRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the bar gives up its height and the content frame below
        // expands into it.
        holder.nbRoot.setVisibility(View.GONE);
    }

    @Override
    public void hideLine() {
        holder.nbLine.setVisibility(View.GONE);
    }

    @Override
    public void showNbBack() {
        holder.nbBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNbBack() {
        holder.nbBack.setVisibility(View.GONE);
    }

    @Override
    public void setNbTitle(String title) {
        // Null and empty both clear the title.
        holder.nbTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    @Override
    public void setNbBackground(int color) {
        holder.nbRoot.setBackgroundColor(color);
    }
}
