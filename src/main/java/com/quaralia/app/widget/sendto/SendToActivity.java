/*
 * Reuses the choose-person screen to send shared content to one contact or chat group. initView
 * first checks IM authorisation. Without it, no presenter is set and the file manager is opened
 * instead. With it, a SendToPresenter is created and the back arrow is replaced by a Cancel text
 * button. initBuilder sets single choice with hidden checkboxes, so picking a group in the group
 * tab completes the choice straight away. onChooseComplete then sends either to the user's
 * computer or to the chosen users and groups.
 */
package com.quaralia.app.widget.sendto;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.factory.F;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.LinkedHashSet;

public class SendToActivity extends ChoosePersonActivity {
    private SendToPresenter sendToPresenter;
    public static final String SENDTO_SENDFILEURL = "sendto_sendfileurl";

    public SendToActivity() {
    }

    public SendToPresenter getSendToPresenter() {
        return this.sendToPresenter;
    }

    public void initView() {
        if (!IMAuthUtil.getInstance().isIMAuth()) {
            // super.initView is skipped on this path, so the normal choose-person views are not
            // set up.
            this.presenter = null;
            SendToUtil.getInstance().goFileManageActivity(this);
        } else {
            super.initView();
            // The same instance is stored both as the base presenter and as the typed
            // sendToPresenter used by onChooseComplete.
            this.presenter = this.sendToPresenter = (SendToPresenter) F.presenter.newInstance("SendToPresenter", this.pageControl, this);
            this.pageControl.getNbBar().hideNbBack();
            this.pageControl.getNbBar().getViewHolder().nbLeftTv1.setText(this.getString(R.string.cancel));
            this.pageControl.getNbBar().getViewHolder().nbLeftTv1.setVisibility(View.VISIBLE);
        }

    }

    public void initBuilder() {
        this.builder = ChoosePersonActivity.Builder.newInstance(this).setGroupEnable(true).setSingle(true).hideCheckBox(true).setMsgOnly(true).build();
    }

    public void setTitle(String title) {
        // The title argument is ignored; the bar always shows the send-to title.
        this.pageControl.setTitle(this.getString(R.string.sendto_title));
    }

    public void onNbLeft(View view) {
        super.onNbLeft(view);
        // The base handler runs first; the activity closes only when the tap came from the Cancel
        // text view.
        if (view == this.pageControl.getNbBar().getViewHolder().nbLeftTv1) {
            this.finish();
        }

    }

    protected void onDestroy() {
        // Clean-up runs only when authorised, matching the branch of initView that set up the send
        // flow.
        if (IMAuthUtil.getInstance().isIMAuth()) {
            SendToUtil.getInstance().clear();
        }

        super.onDestroy();
    }

    public void onChooseComplete() {
        LinkedHashSet<UserBean> choosedUsers = this.getChoosedUser();
        // Only the first chosen user is checked for the "send_to_my_computer" guid. Any other
        // selection, including an empty or null user set, goes to sendFile together with the
        // chosen groups.
        if (choosedUsers != null && choosedUsers.size() > 0 && TextUtils.equals(((UserBean) choosedUsers.iterator().next()).userguid, "send_to_my_computer")) {
            this.sendToPresenter.sendToMyComputer();
        } else {
            this.sendToPresenter.sendFile(choosedUsers, this.getChoosedChatGroup());
        }

    }

    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish so it replaces the default transition.
        this.overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_bottom);
    }

    public static void go(Activity activity) {
        // Sets the IM plugin name before opening, then closes the calling activity with a slide-up
        // transition.
        SendToUtil.getInstance().setImPluginName();

        PageRouter.getsInstance().build("/activity/sendto")
                .navigation(activity);
        activity.finish();
        activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    public static void goWithOpen(Activity activity) {
        // Unlike go, this keeps the caller open and does not set the IM plugin name.
        PageRouter.getsInstance().build("/activity/sendto")
                .navigation(activity);
        activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }
}
