/*
 * A rounded card built as a LinearLayout of three parts: a header row and a footer row, both
 * inflated from the same row layout and wrapped in HoriViewHolder, with a RelativeLayout body
 * between them. init builds them in that order on a GradientDrawable background kept in a field,
 * so the radius and colour setters change it later, then calls the initBody hook. The header
 * setters hide a part whenever its icon URL or text is empty, and setCardContentHeight sizes the
 * body, as ICardView asks.
 */
package com.quaralia.ui.widget.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.quaralia.ui.R;

/**
 * Home page card: a header row, a body (rlCardBody) for the card's content and a footer row
 * (hidden until used), on a rounded background.
 */
public class CardView extends LinearLayout implements ICardView {
    protected HoriViewHolder headerViewHolder;
    protected HoriViewHolder footerViewHolder;
    protected RelativeLayout rlCardBody;
    /**
     * The one background drawable; setCardRadius and setCardBackgroundColor edit it in place.
     */
    private GradientDrawable background;

    public CardView(Context context) {
        this(context, VERTICAL);
    }

    /**
     * @param orientation HORIZONTAL puts header, body and footer side by side; anything else
     *                    stacks them
     */
    public CardView(Context context, int orientation) {
        super(context);
        init(context, null);
        // Runs after init, whose VERTICAL would otherwise stand.
        setOrientation(orientation == HORIZONTAL ? HORIZONTAL : VERTICAL);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Header height in dp.
     */
    public static int getHeaderHeight() {
        return 44;
    }

    public void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        setBackground(background);
        // Clips children to the outline, which by default follows the background, so content keeps
        // the rounded corners.
        setClipToOutline(true);
        // Inflated against this with attachToRoot false, so the row's XML layout params are kept
        // when it is added.
        headerViewHolder = new HoriViewHolder(LayoutInflater.from(context).inflate(R.layout.ui_card_hori, this, false));
        addView(headerViewHolder.rlRoot);
        rlCardBody = new RelativeLayout(context);
        addView(rlCardBody, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerViewHolder = new HoriViewHolder(LayoutInflater.from(context).inflate(R.layout.ui_card_hori, this, false));
        footerViewHolder.setVisibility(GONE);
        addView(footerViewHolder.rlRoot);
        // Called last, from inside the superclass constructor: an override runs before the
        // subclass's own field initialisers and constructor body.
        initBody(context);
    }

    /**
     * Fills rlCardBody. Runs from the constructor, after the header and body exist.
     */
    public void initBody(Context context) {
    }

    public HoriViewHolder getHeaderViewHolder() {
        return headerViewHolder;
    }

    public HoriViewHolder getFooterViewHolder() {
        return footerViewHolder;
    }

    public void setHeadLeft1Icon(String url) {
        loadIcon(headerViewHolder.qivLeft1, url);
    }

    public void setHeadRight1Icon(String url) {
        loadIcon(headerViewHolder.qivRight1, url);
    }

    public void setHeadBtnLeft2Text(String text) {
        setText(headerViewHolder.qbtnLeft2, text);
    }

    public void setHeadBtnRight2Text(String text) {
        setText(headerViewHolder.qbtnRight2, text);
    }

    private void loadIcon(QMUIRadiusImageView iv, String url) {
        // A null or empty URL hides the icon and loads nothing; otherwise Glide loads it into the
        // view.
        iv.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(iv).load(url).into(iv);
        }
    }

    private void setText(QMUIRoundButton btn, String text) {
        // Empty text hides the button; the text is still set.
        btn.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        btn.setText(text);
    }

    /**
     * @param height body height in px
     */
    @Override
    public void setCardContentHeight(int height) {
        ViewGroup.LayoutParams lp = rlCardBody.getLayoutParams();
        // The body got its layout params in init, so lp exists here; height is in px, so dp values
        // need converting first.
        lp.height = height;
        rlCardBody.setLayoutParams(lp);
    }

    public void setCardRadius(int radiusPx) {
        background.setCornerRadius(radiusPx);
    }

    public void setCardBackgroundColor(int color) {
        background.setColor(color);
    }

    /**
     * Margins in px inside the parent container.
     */
    public void setCardMargin(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Keeps existing margin params; any other kind, or none before the card is attached, is
        // replaced by LinearLayout params.
        MarginLayoutParams mlp = lp instanceof MarginLayoutParams ? (MarginLayoutParams) lp
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is forced to match the parent in both cases.
        mlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mlp.setMargins(left, top, right, bottom);
        setLayoutParams(mlp);
    }

    public void setOnClickRightBtnListener(OnClickListener listener) {
        headerViewHolder.qbtnRight2.setOnClickListener(listener);
    }

    /**
     * Clicks on the header's right icon only; the right button has its own setter.
     */
    public void setOnClickRightIvListener(OnClickListener listener) {
        headerViewHolder.qivRight1.setOnClickListener(listener);
    }

    /**
     * One row of the card: icon and text on the left, icon and text on the right.
     */
    public static class HoriViewHolder {
        public final RelativeLayout rlRoot;
        public final QMUIRadiusImageView qivLeft1;
        public final QMUIRoundButton qbtnLeft2;
        public final QMUIRadiusImageView qivRight1;
        public final QMUIRoundButton qbtnRight2;

        public HoriViewHolder(View root) {
            // The row layout's root must be a RelativeLayout, or this cast throws
            // ClassCastException.
            rlRoot = (RelativeLayout) root;
            qivLeft1 = root.findViewById(R.id.ui_card_left1);
            qbtnLeft2 = root.findViewById(R.id.ui_card_left2);
            qivRight1 = root.findViewById(R.id.ui_card_right1);
            qbtnRight2 = root.findViewById(R.id.ui_card_right2);
        }

        public void setVisibility(int visibility) {
            rlRoot.setVisibility(visibility);
        }
    }
}
