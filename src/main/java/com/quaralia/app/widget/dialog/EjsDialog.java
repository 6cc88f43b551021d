/*
 * Title, url and button labels are stored in the fragment arguments, and initView reads them back
 * when the view is built, then embeds an EJSFragment for the url in the content container. Each
 * button looks up its listener only at click time, so listeners set after showing still apply, and
 * with no listener a click simply dismisses.
 */
package com.quaralia.app.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;

/**
 * Dialog showing a web page (e.g. the privacy terms) under a title, with agree and cancel
 * buttons; each button hands the dialog to its listener, which decides whether to close it.
 */
public class EjsDialog extends FrmBaseDialogFragment {
    private DialogInterface.OnClickListener agreeListener;
    private DialogInterface.OnClickListener cancelListener;

    /**
     * Sets this dialog's content and returns it.
     *
     * @param cancelable whether back / touching outside closes it
     */
    public EjsDialog newInstance(String title, String url, String agreeText, String cancelText, boolean cancelable) {
        // Arguments are kept across fragment recreation; the listener fields are not.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putString("agree", agreeText);
        args.putString("cancel", cancelText);
        setArguments(args);
        setCancelable(cancelable);
        return this;
    }

    public void setAgreeListener(DialogInterface.OnClickListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void initParams() {
        layoutId = R.layout.appw_ejs_dialog;
        // The dialog is 85% of the screen width, for example 918 px on a 1080 px screen.
        width = getResources().getDisplayMetrics().widthPixels * 0.85f;
    }

    @Override
    public void initView(View view) {
        // requireArguments throws if newInstance was never called on this instance.
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.appw_tv_ejs_dialog_title)).setText(args.getString("title"));
        button(view.findViewById(R.id.appw_tv_ejs_dialog_agree), args.getString("agree"), DialogInterface.BUTTON_POSITIVE);
        button(view.findViewById(R.id.appw_tv_ejs_dialog_cancel), args.getString("cancel"), DialogInterface.BUTTON_NEGATIVE);
        EJSBean bean = new EJSBean(args.getString("url"));
        bean.pageStyle = -1;
        // The web page is added through the child fragment manager, so it lives inside the dialog
        // and goes with it.
        getChildFragmentManager().beginTransaction().replace(R.id.appw_fl_ejs_dialog_content, EJSFragment.newInstance(bean)).commit();
    }

    private void button(TextView tv, String text, int which) {
        tv.setText(text);
        tv.setOnClickListener(v -> {
            // The listener receives the underlying Dialog from getDialog, not this fragment.
            DialogInterface.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? agreeListener : cancelListener;
            if (listener != null) {
                listener.onClick(getDialog(), which);
            } else {
                dismiss();
            }
        });
    }
}
