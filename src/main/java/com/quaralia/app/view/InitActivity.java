/*
 * Runs the launch screen. On create it may close a duplicate launcher instance, then builds the
 * presenter, shows a startup image sized to the screen and subscribes to EventBus messages. The
 * IInitActivityProvider loaded in the constructor is asked first in every lifecycle hook and in
 * goMain, goLogin and onReceiveMsg: when it intercepts, its custom method replaces the default
 * code, or runs after super in onStart through onStop. Default startup goes through the privacy
 * dialog (or its absence), then AppBootHelper.checkBoot, then presenter.start, after which the
 * presenter drives the screen through the IInit.IView methods.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quaralia.app.R;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IInit;
import com.quaralia.app.providers.base.IInitActivityProvider;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.app.widget.sendto.SendToUtil;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockfinger.util.FingerPrintUtil;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.widget.dialog.DialogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InitActivity extends FrmBaseActivity implements IInit.IView {

    /**
     * Startup image in normal layout; ivFullBg is its full-screen counterpart, and initView makes
     * only one of the two visible.
     */
    public ImageView ivBg;
    public ImageView ivFullBg;
    /**
     * Skip button; its visibility doubles as the guard against repeated clicks.
     */
    public Button btJump;
    /**
     * Created by initPresenter; initView calls it, so initPresenter must run first.
     */
    public IInit.IPresenter presenter;

    /**
     * Screen measurements filled by initView and used to size ivFullBg; they stay 0 until then.
     */
    public int height;
    public int useHeight;
    public int totalHeight;
    public int navigationBarHeight;
    public int statusBarHeight;
    /**
     * Resolved once per instance and dereferenced without a null check in every hook, so the
     * service loader must supply an implementation.
     */
    IInitActivityProvider iInitActivityProvider;


    public InitActivity() {
        iInitActivityProvider = EpointServiceLoader.get(IInitActivityProvider.class);
    }

    public ImageView getIvBg() {
        return ivBg;
    }

    public ImageView getIvFullBg() {
        return ivFullBg;
    }

    public IInit.IPresenter getPresenter() {
        return presenter;
    }

    public int getHeight() {
        return height;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int getUseHeight() {
        return useHeight;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // needFinish is only computed here and acted on in selfOnCreate after the layout is set; a
        // provider that intercepts onCreate never receives it.
        boolean needFinish = false;
        // Catches a relaunch of a running task: the intent was brought to front, or this activity
        // is not the task root yet came in as the MAIN/LAUNCHER entry.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 || (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(getIntent().getAction()))) {
            needFinish = true;
            // When the app manager reports the app was killed, the relaunch is kept so startup
            // runs again instead of closing.
            if (EpointAppManager.getInstance().isAppKilled()) {
                needFinish = false;
            }
        }
        super.onCreate(savedInstanceState);

        if (iInitActivityProvider.interceptOnCreate()) {
            iInitActivityProvider.customOnCreate(this, savedInstanceState);
        } else {
            selfOnCreate(needFinish);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (iInitActivityProvider.interceptOnStart()) {
            iInitActivityProvider.customOnStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (iInitActivityProvider.interceptOnResume()) {
            iInitActivityProvider.customOnResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (iInitActivityProvider.interceptOnPause()) {
            iInitActivityProvider.customOnPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (iInitActivityProvider.interceptOnStop()) {
            iInitActivityProvider.customOnStop(this);
        }
    }

    public void selfOnCreate(boolean needFinish) {
        setLayout(R.layout.wpl_init_activity);
        if (needFinish) {
            finish();
            return;
        }
        // Presenter before initView, because initView asks the presenter for the launch picture
        // file and the full-screen flag.
        initPresenter();
        initView();
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Both callbacks lead to goOnInitBusiness; when a dialog is needed, showPrivacy lets
        // startup continue only after the user agrees.
        ShowPrivacyAgreementDialog.judgePrivacyDialog(new ShowPrivacyAgreementDialog.DialogPrivacyListener() {
            @Override
            public void dialogPrivacy(String title, String content) {
                showPrivacy(title, content);
            }

            @Override
            public void noNeedDialogPrivacy() {
                goOnInitBusiness();
            }
        });
    }

    @Override
    public void initView() {
        ivBg = findViewById(R.id.iv_init_bg);
        ivFullBg = findViewById(R.id.iv_init_full_bg);
        btJump = findViewById(R.id.bt_jump);
        btJump.setOnClickListener(view -> {
            // 点击跳过，不需要做连击
            if (btJump.getVisibility() == View.VISIBLE) {
                // Hiding the button before calling the presenter makes any later tap fail the
                // visibility check, so clickOnJump runs once.
                btJump.setVisibility(View.INVISIBLE);
                presenter.clickOnJump();
            }
        });
        // Shared by both image views; the URL is read from config at click time, and an empty
        // value makes the click do nothing.
        View.OnClickListener onClickListener = view -> {
            String jumpUrlString = LocalKVUtil.INSTANCE.getConfigValue("app-init-jump-url");
            if (!TextUtils.isEmpty(jumpUrlString)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(jumpUrlString));
                // When no installed activity can view the URL, nothing happens and the presenter
                // is not notified.
                if (intent.resolveActivity(EpointUtil.getApplication().getPackageManager()) != null) {
                    try {
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.about_select_browser));
                        // NEW_TASK is set because the chooser is started from the application
                        // context, not from this activity.
                        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        EpointUtil.getApplication().startActivity(chooserIntent);
                        // Only reached when startActivity did not throw; on an exception a toast
                        // is shown and the presenter is not told. Event 3270 in onReceiveMsg later
                        // calls recoverJumpAdvertiseDeal.
                        presenter.jumpAdvertiseDeal();
                    } catch (Exception e) {
                        ToastUtil.toastShort(getString(R.string.about_start_browser_error));
                    }
                }
            }
        };

        ivBg.setOnClickListener(onClickListener);
        ivFullBg.setOnClickListener(onClickListener);

        // 设置状态栏字体图标为浅色
        pageControl.setStatusBarFontIconDark(false);
        // 关闭退出页面动画
        pageControl.setExitAnimEnable(false);
        // 关闭进入页面动画
        pageControl.setEnterAnimEnable(false);
        // 隐藏导航栏
        pageControl.getNbBar().hide();

        height = DeviceUtil.getPhoneHeight(pageControl.getContext());
        navigationBarHeight = DeviceUtil.getNavigationBarHeight(pageControl.getActivity());
        statusBarHeight = DeviceUtil.getStatusBarHeight(pageControl.getContext());
        useHeight = DeviceUtil.getAllShow(getWindowManager());
        // For example, height 2200 + statusBarHeight 80 + navigationBarHeight 120 gives
        // totalHeight 2400.
        totalHeight = height + statusBarHeight + navigationBarHeight;
        // A null ivFullBg skips both the sizing and the image loading, so neither image is shown.
        if (ivFullBg != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivFullBg.getLayoutParams();
            // A non-zero useHeight wins; otherwise API levels above P get totalHeight and older
            // ones get height alone.
            if (useHeight != 0) {
                layoutParams.height = useHeight;
            } else {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
                    layoutParams.height = totalHeight;
                } else {
                    layoutParams.height = height;
                }
            }

            File initPic = presenter.getLanuchPicFile();
            boolean isFullPic = presenter.getIsFull();
            // No local file means the configured advertise URL is loaded; the full-screen flag
            // picks which of the two views is shown and filled.
            if (initPic == null) {
                if (isFullPic) {
                    ivFullBg.setVisibility(View.VISIBLE);
                    displayInitPicToUrl(ivFullBg);
                } else {
                    ivBg.setVisibility(View.VISIBLE);
                    displayInitPicToUrl(ivBg);
                }
            } else {
                if (isFullPic) {
                    ivFullBg.setVisibility(View.VISIBLE);
                    displayInitPic(initPic, ivFullBg);
                } else {
                    ivBg.setVisibility(View.VISIBLE);
                    displayInitPic(initPic, ivBg);
                }
            }
        }
    }

    /**
     * Title and text are handed to the presenter to display.
     */
    public void showPrivacy(String title, String privacy) {
        presenter.showPrivacy(new IInit.PrivacyCallBack() {
            @Override
            public void agree() {
                goOnInitBusiness();
            }

            @Override
            public void noAgree() {
                // Declining ends the whole process instead of only this activity.
                System.exit(0);
            }
        }, title, privacy);
    }

    public void goOnInitBusiness() {
        // presenter.start runs only if checkBoot invokes this callback; its showDialog argument is
        // not used here.
        AppBootHelper.checkBoot(this, (showDialog) -> {
            presenter.start();
            return null;
        });
    }

    /**
     * 加载配置的广告地址图片，gif 只播放一次
     */
    public void displayInitPicToUrl(ImageView iv) {
        String advertiseUrl = LocalKVUtil.INSTANCE.getConfigValue("app-advertise-url");
        // An empty or missing URL leaves the view blank.
        if (!TextUtils.isEmpty(advertiseUrl)) {
            // The check is case-sensitive and needs no dot: "banner.GIF" goes down the static
            // branch.
            if (advertiseUrl.endsWith("gif")) {
                try {
                    Glide.with(this).asGif().load(advertiseUrl).addListener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // One loop plays the GIF once; returning false lets Glide still put
                            // the drawable into the target.
                            resource.setLoopCount(1);
                            return false;
                        }
                    }).into(iv);
                } catch (Exception e) {
                    // Load errors are only printed, so startup continues without an image.
                    e.printStackTrace();
                }
            } else {
                try {
                    Glide.with(this).load(advertiseUrl).into(iv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载本地启动图，gif 只播放一次
     */
    public void displayInitPic(File initPic, ImageView iv) {
        String initPicTypeName = initPic.getName();
        // Takes the text after the last dot, lowercased: "splash.v2.GIF" gives "gif"; a name
        // without a dot gives null and the static branch.
        String suffix = !TextUtils.isEmpty(initPicTypeName) && initPicTypeName.contains(".") ? initPicTypeName.substring(initPicTypeName.lastIndexOf(".") + 1).toLowerCase() : null;
        if (TextUtils.equals(suffix, "gif")) {
            // Unlike the URL loader, this path has no try/catch, so a thrown exception reaches
            // initView.
            Glide.with(this).asGif().load(initPic).addListener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    resource.setLoopCount(1);
                    return false;
                }
            }).into(iv);
        } else {
            Glide.with(this).load(initPic).into(iv);
        }
    }

    public void initPresenter() {
        // The presenter is created by name, with this view and pageControl as arguments.
        presenter = (IInit.IPresenter) F.presenter.newInstance("InitPresenterV8", this, pageControl);
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so the presenter is called there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent event) {
        if (iInitActivityProvider.interceptOnReceiveMsg()) {
            iInitActivityProvider.customOnReceiveMsg(this, event);
        } else {
            switch (event.type) {
                case 3270:
                    presenter.recoverJumpAdvertiseDeal();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void goMain() {
        if (iInitActivityProvider.interceptGoMain()) {
            iInitActivityProvider.customGoMain(pageControl);
        } else {
            // Fingerprint lock is checked before pattern lock; either one routes to its unlock
            // page and passes the page to open afterwards in nextPageBuild.
            if (FingerPrintUtil.isFingerOpen()) {
                // The send-to state chooses the page after unlock: the send-to page or the main
                // page.
                if (SendToUtil.getInstance().isSendTo()) {
                    PageRouter.getsInstance().build("/activity/fingerLoginActivity")
                            .withString("nextPageBuild", "/activity/sendto").navigation();
                } else {
                    PageRouter.getsInstance().build("/activity/fingerLoginActivity")
                            .withString("nextPageBuild", "/activity/mainActivity").navigation();
                }
            } else if (LockPatternUtil.isLockpatternOpen()) {
                if (SendToUtil.getInstance().isSendTo()) {
                    // enableGestureNet chooses between the two gesture unlock pages; the follow-up
                    // page is chosen the same way as above.
                    if (VersionUtil.enableGestureNet()) {
                        PageRouter.getsInstance().build("/activity/securityGestureLoginActivity")
                                .withString("nextPageBuild", "/activity/sendto").navigation();
                    } else {
                        PageRouter.getsInstance().build("/activity/gestureLoginActivity")
                                .withString("nextPageBuild", "/activity/sendto").navigation();
                    }
                } else {
                    if (VersionUtil.enableGestureNet()) {
                        PageRouter.getsInstance().build("/activity/securityGestureLoginActivity")
                                .withString("nextPageBuild", "/activity/mainActivity").navigation();
                    } else {
                        PageRouter.getsInstance().build("/activity/gestureLoginActivity")
                                .withString("nextPageBuild", "/activity/mainActivity").navigation();
                    }
                }
            } else {
                if (SendToUtil.getInstance().isSendTo()) {
                    SendToActivity.go(InitActivity.this);
                    // Returning here skips finish, so this activity stays below SendToActivity.
                    return;
                } else {
                    PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
                    // appHotStart is called only on the direct path to the main page, not after an
                    // unlock page.
                    presenter.appHotStart();
                }
            }

            // Reached by every non-intercepted path except send-to without a lock.
            finish();
        }
    }

    @Override
    public void goLogin() {
        if (iInitActivityProvider.interceptGoLogin()) {
            iInitActivityProvider.customGoLogin(pageControl);
        } else {
            // An empty loginid in the stored user info sends the user to account entry with an
            // update check; otherwise the password page opens.
            if (TextUtils.isEmpty(EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"))) {
                PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation();
            } else {
                PageRouter.getsInstance().build("/activity/loginpassword").navigation(getContext());
            }
            finish();
        }
    }

    @Override
    public void goEJSPage(String pageUrl) {
        Map<String, String> map = new HashMap<>();
        // The URL travels to the plugin route under the key "pageurl".
        map.put("pageurl", pageUrl);
        PluginRouter.getInstance().route(this, "ejs.provider.openNewPage", map, null);
        finish();
    }

    @Override
    public void goStatus() {
        PageRouter.getsInstance().build("/activity/mainstatus").navigation();
        finish();
    }

    @Override
    public void setJumpVisibility(int jumpSeconds) {
        btJump.setVisibility(View.VISIBLE);
        // Shows the button and sets its countdown text in one step; later updates go through
        // setJumpText.
        setJumpText(jumpSeconds);
    }

    @Override
    public void setJumpText(int leftSeconds) {
        // The init_jump string must hold one integer placeholder for the remaining seconds.
        btJump.setText(String.format(getString(R.string.init_jump), leftSeconds));
    }

    @Override
    public void showWarning(String msg) {
        DialogUtil.showConfirmDialog(this, getString(R.string.warn), msg, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the warning only closes this activity, while showTip's confirm exits
                // the process.
                finish();
            }
        });
    }

    @Override
    public void showTip(String title, String msg) {
        DialogUtil.showConfirmDialog(this, title, msg, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
    }

    @Override
    public void showWarningStatus() {
        // Unlike goStatus, this routes to the initstatus page before closing.
        PageRouter.getsInstance().build("/activity/initstatus").navigation();
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // When the provider intercepts, presenter teardown and EventBus unregistration do not run
        // here and are left to the provider.
        if (iInitActivityProvider.interceptOnDestroy()) {
            iInitActivityProvider.customOnDestroy(this);
        } else {
            if (presenter != null) {
                presenter.onDestroy();
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

}
