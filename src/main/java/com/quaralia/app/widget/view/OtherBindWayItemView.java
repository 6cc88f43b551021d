package com.quaralia.app.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * A verification way still to be set up: the option with a line explaining it.
 */
public class OtherBindWayItemView extends OtherLoginWayItemView {

    public OtherBindWayItemView(Context context) {
        super(context);
    }

    public void setTextExplain(String explain) {
        tvExplain.setText(explain);
        tvExplain.setVisibility(TextUtils.isEmpty(explain) ? View.GONE : View.VISIBLE);
    }
}
