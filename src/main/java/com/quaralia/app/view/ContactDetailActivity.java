/*
 * Contact detail page: opened through the go overloads with a user guid, an optional sequence id
 * and an offline flag. onCreate builds the views, creates the presenter through the factory and
 * starts it. The presenter fills in the name, job, avatar, info rows and shortcut menu through the
 * IView callbacks, which pass it the bound views. A bus event redraws the shortcut menu, and both
 * back paths go through the presenter.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.databinding.WplContactDetailActivityBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.app.util.Constants;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.WaterMarkDrawable;
import com.quaralia.ui.widget.previewimage.PreviewImage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactDetailActivity extends FrmBaseActivity implements IContactDetail.IView {
    protected WplContactDetailActivityBinding binding;
    protected IContactDetail.IPresenter presenter;

    public IContactDetail.IPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WplContactDetailActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // Assigned after initView; the avatar click listener reads presenter only when tapped, so
        // it is set by then.
        presenter = initPresenter();
        presenter.start();
    }

    /**
     * Protected, so a subclass can supply a different presenter; the factory result must implement
     * IContactDetail.IPresenter or the cast fails.
     */
    protected IContactDetail.IPresenter initPresenter() {
        return (IContactDetail.IPresenter) F.presenter.newInstance("ContactDetailPresenter", pageControl, this);
    }

    @Override
    public void initView() {
        NbImageView nbIv = pageControl.getNbBar().getViewHolder().nbRightIvs[0];
        Glide.with(ContactDetailActivity.this)
                .asBitmap()
                .apply(RequestOptions.centerCropTransform())
                .load(Integer.valueOf(R.mipmap.contacts_nav_btn_backhome))
                .into(nbIv);
        nbIv.clearColorFilter();
        nbIv.setContentDescription(getString(R.string.contact_back_home));

        nbIv.setOnClickListener(view -> {
            PageRouter.getsInstance()
                    .build("/activity/mainActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .navigation(ContactDetailActivity.this.getActivity());
        });
        nbIv.setVisibility(View.VISIBLE);

        pageControl.getNbBar().hideLine();
        // The info area gets a watermark drawable built with an empty text argument.
        WaterMarkDrawable drawable = new WaterMarkDrawable(getContext(), "");
        binding.infoWater.setBackground(drawable);
        setOnClickListeners();
    }

    public void setOnClickListeners() {
        binding.ivHead.setOnClickListener(view -> {
            String headerUrl = presenter.getHeadUrl();
            // Without an avatar URL the tap does nothing; otherwise a one-image preview opens at
            // index 0 with fade animations.
            if (TextUtils.isEmpty(headerUrl)) {
                return;
            }
            ArrayList<String> list = new ArrayList<>();
            list.add(headerUrl);
            Intent intent = PreviewImage.builder()
                    .setPhotos(list) // 设置要展示的图片
                    .setExitAnim(R.anim.wpl_fade_in, R.anim.wpl_fade_out)
                    .setCurrentItem(0) // 设置当前图片的位置
                    .getIntent(pageControl.getActivity());
            pageControl.getContext().startActivity(intent);
            pageControl.getActivity().overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
        });
    }

    /**
     * 显示用户信息
     */
    @Override
    public void showUserInfo() {
        // Hands the bound views to the presenter, which fills them in.
        presenter.addUserInfo(binding.tvName, binding.tvOujob, binding.ivHead, binding.tvHead, binding.llInfocontainer);
    }

    @Override
    public void showShortcutMenu() {
        presenter.addShortcutMenu(binding.llMenucontainer);
    }

    @Override
    public void onNbBack() {
        // Both the nav-bar back and the system back (via onBackPressed) go to the presenter, which
        // decides how the page finishes.
        presenter.finishPage();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the page closes only if the presenter ends it.
        onNbBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        // An event of Constants.TYPE_IM_SHOW_HIDE rebuilds the shortcut menu.
        if (Constants.TYPE_IM_SHOW_HIDE == event.type) {
            showShortcutMenu();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown; the presenter is released before the bus subscription
        // ends.
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void go(Context context, String userguid) {
        // Delegates with a null sequenceid, which then defaults isOffline to 0.
        go(context, userguid, null);
    }

    public static void go(Context context, String userguid, String sequenceid) {
        go(context, userguid, sequenceid, 0);
    }

    public static void go(Context context, String userguid, String sequenceid, int isOffline) {
        PageRouter.getsInstance().build("/activity/ContactDetailActivity")
                .withString("userguid", userguid).withString("sequenceid", sequenceid).withInt("isOffline", isOffline)
                .navigation(context);
    }
}
