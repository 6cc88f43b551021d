/*
 * Connects the app to the H5 applet framework. The single instance registers itself on EventBus
 * when created and, on three message types, hides the applet float window and may close all open
 * applets. initEpth5 lists screens where the float must not show and registers three callbacks
 * with Epth5AppletsAboutActionsManager: one that supplies extra about-menu actions, one that
 * decides whether each action is shown and sets its title, icon or selection, and one that runs
 * the clicked action. The add and remove actions call the server and broadcast the new state;
 * destroy unregisters from EventBus.
 */
package com.quaralia.app.application;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.R;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.app.view.LoginWaysTipActivity;
import com.quaralia.app.view.SecurityCreateGestureActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.epth5.common.Epth5FileManager;
import com.quaralia.ejs.epth5.db.Epth5PriDbUtil;
import com.quaralia.ejs.epth5.updater.UpdateChecker;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.bean.FloatBean;
import com.quaralia.ejs.h5applets.common.AppletsFloatWindowManger;
import com.quaralia.ejs.h5applets.common.Epth5AppletsAboutActionsManager;
import com.quaralia.ejs.h5applets.common.Epth5AppletsPageManager;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.ejs.h5applets.control.Epth5AppletsLoaderControl;
import com.quaralia.ejs.h5applets.view.Epth5AppletsFragment;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Epth5Initializer {
    private static Epth5Initializer INSTANCE;

    /**
     * Registering in the constructor, guarded by isRegistered, makes the single instance receive
     * events from its creation until destroy is called.
     */
    protected Epth5Initializer() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Lazily creates one shared instance; synchronized so the constructor, and its EventBus
     * registration, runs once.
     */
    public synchronized static Epth5Initializer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Epth5Initializer();
        }
        return INSTANCE;
    }

    /**
     * Delivered on the main thread, which the page and window calls below run on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MessageEvent message) {
        // The three listed types are handled the same way; every other type is ignored.
        switch (message.type) {
            case 257:
            case 8199:
            case 258: {
                // Applets are closed and the main screen brought forward only when the task id is
                // positive; the float window is hidden in every handled case.
                if (EpointServiceLoader.get(ICommonInfoProvider.class).getTaskId() > 0) {
                    Epth5AppletsPageManager.killAllApplets();
                    Epth5AppletsPageManager.broughtMainToFront();
                }
                AppletsFloatWindowManger.hide();
                break;
            }
        }
    }

    public void initEpth5() {
        // The list holds the lock, login and init screens, including the unlock pages that
        // AppLockChecker routes to.
        Epth5AppletsPageManager.addCannotShowFloatActivities(
                SecurityCreateGestureActivity.class,
                SecurityGestureLoginActivity.class,
                GestureLoginActivity.class,
                CreateGestureActivity.class,
                FingerLoginActivity.class,
                LoginAccountActivity.class,
                LoginSmsTipActivity.class,
                LoginPasswordActivity.class,
                LoginWaysTipActivity.class,
                InitActivity.class);//添加简编模板中不需要显示浮标的页面
        // The action callbacks are registered only through this call, so initEpth5 must run before
        // any applet about menu is built.
        initEpth5AppletsAboutActions();
    }

    public void initEpth5AppletsAboutActions() {
        // Returns a new empty list each time, so no extra actions are added for any applet.
        Epth5AppletsAboutActionsManager.registerOnActionsCreate(new Epth5AppletsAboutActionsManager.onActionsCreate() {
            @Override
            public List<AboutActionBean> onCreate(Epth5Bean epth5Bean) {
                return new ArrayList<>();
            }
        });
        // Returning false hides the action and true shows it. Add-to-work, shortcut, setting and
        // opinion are always hidden; add-to-usual is hidden for applets of type "base"; share
        // depends on the IM login check below.
        Epth5AppletsAboutActionsManager.registerOnActionShow(new Epth5AppletsAboutActionsManager.onActionsShow() {
            @Override
            public boolean onActionsShow(Epth5Bean epth5Bean, AboutActionBean aboutActionBean, JsonObject options) {
                if (aboutActionBean.getId() == R.id.epth5_user_action_addwork) {
                    return false;
                } else if (aboutActionBean.getId() == R.id.epth5_user_action_addusual) {
                    if (epth5Bean.epth5Detail != null) {
                        if (TextUtils.equals(epth5Bean.epth5Detail.getMinih5type(), "base")) {
                            return false;
                        }
                    }
                    // The "added" option picks the label: "1" gives the remove title and
                    // removecommon icon, any other value the add title and addcommon icon. The
                    // click handler later reads this icon to choose between the add and delete
                    // calls. Without the option, title and icon stay as they were.
                    if (options.has("added")) {
                        if (TextUtils.equals(options.get("added").getAsString(), "1")) {
                            aboutActionBean.setTitle(EpointUtil.getApplication().getBaseContext().getString(R.string.epth5_remove_uasual));
                            aboutActionBean.setIconResid(R.mipmap.all_btn_removecommon);
                        } else {
                            aboutActionBean.setTitle(EpointUtil.getApplication().getBaseContext().getString(R.string.epth5_add_uasual));
                            aboutActionBean.setIconResid(R.mipmap.all_btn_addcommon);
                        }
                    }
                } else if (aboutActionBean.getId() == R.id.epth5_user_action_addshortcut) {
                    return false;
                } else if (aboutActionBean.getId() == R.id.epth5_setting_action_setting) {
                    return false;
                } else if (aboutActionBean.getId() == R.id.epth5_setting_action_opinion) {
                    return false;
                } else if (aboutActionBean.getId() == R.id.epth5_user_action_share) {

                    if (!IMAuthUtil.getInstance().isIMAuth()) {
                        return false;
                    }
                    // A one-element array lets the anonymous callback write the result, since
                    // captured locals must be effectively final.
                    boolean[] result = new boolean[]{false};
                    // The latch blocks this call until either callback counts down, turning the
                    // asynchronous plugin route into a boolean return.
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    Map<String, String> params = new HashMap<>(1);
                    params.put("method", "getLoginState");
                    Application app = EpointUtil.getApplication();
                    PluginRouter.getInstance().route(app, IMAuthUtil.getInstance().getImPluginName(), "provider", "serverOperation", params, new SimpleCallBack<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject jsonObject) {
                            if (jsonObject != null) {
                                // Shown only if "state" is present and exactly "1"; a null
                                // response leaves the result false.
                                result[0] = jsonObject.has("state") && TextUtils.equals(jsonObject.get("state").getAsString(), "1");
                            }
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                            countDownLatch.countDown();
                            result[0] = false;
                        }
                    });
                    try {
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                    return result[0];
                } else if (aboutActionBean.getId() == R.id.epth5_setting_action_float) {
                    // The float action's selected state mirrors the flag stored per applet, looked
                    // up by app id and debug mode.
                    Epth5PriDbUtil epth5PriDbUtil = Epth5PriDbUtil.getEpth5PriDbUtil(epth5Bean.getAppid(), epth5Bean.isDebug());
                    aboutActionBean.setSelected(epth5PriDbUtil.isAppletFloat());
                }
                // Any action not hidden above, including add-to-usual, is shown.
                return true;
            }
        });

        Epth5AppletsAboutActionsManager.registerOnActionsClick(new Epth5AppletsAboutActionsManager.onActionClickListener() {
            @Override
            public void onActionClick(Epth5AppletsFragment epth5AppletsFragment, Epth5Bean epth5Bean, AboutActionBean aboutActionBean) {
                // Clicks are handled by action id; ids with no branch do nothing.
                if (aboutActionBean.getId() == R.id.epth5_user_action_share) {
                    Epth5AppletsAboutActionsManager.shareApplets(epth5AppletsFragment, epth5Bean);
                } else if (aboutActionBean.getId() == R.id.epth5_user_action_addusual) {
                    IEpth5DetailBean epth5DetailBean = epth5Bean.epth5Detail;
                    if (epth5DetailBean != null) {
                        // The icon set when the menu was shown picks the direction: addcommon
                        // adds, removecommon deletes. An action has one icon, so at most one of
                        // the two requests runs; a null observable sends nothing.
                        if (aboutActionBean.getIconResid() == R.mipmap.all_btn_addcommon) {
                            Observable<BaseData<JsonObject>> observable = SystemApiCall.addApplication(epth5DetailBean.getAppguid());
                            if (observable != null) {
                                observable.compose(Transformer.switchSchedulers())
                                        .subscribe(new DataObserver<JsonObject>() {
                                            @Override
                                            protected void onSuccess(JsonObject jsonObject) {
                                                // On success the new state is broadcast, the open
                                                // fragment is told, and a toast confirms.
                                                Map<String, Object> param = new HashMap<>(2);
                                                param.put("applicationguid", epth5DetailBean.getAppguid());
                                                param.put("added", "1");
                                                // Subscribers to type SEARCH_REFRESH_APPLICATION_STATE receive the applet guid
                                                // and the new added state, "1" here and "0" on
                                                // removal.
                                                EventBus.getDefault().post(new MessageEvent(Constants.SEARCH_REFRESH_APPLICATION_STATE, param));
                                                if (epth5AppletsFragment != null) {
                                                    epth5AppletsFragment.updateAddCommon("1");
                                                }
                                                ToastUtil.toastShort(EpointUtil.getApplication().getBaseContext().getString(R.string.epth5_add_uasual_success));
                                            }

                                            @Override
                                            protected void onError(int error, String msg, JsonObject response) {
                                                // On failure only the server's message is shown; no
                                                // state changes.
                                                ToastUtil.toastShort(msg);
                                            }
                                        });
                            }
                        }
                        if (aboutActionBean.getIconResid() == R.mipmap.all_btn_removecommon) {
                            // Same flow as adding, with "0" as the new added state and the removal
                            // success text.
                            Observable<BaseData<JsonObject>> observable = SystemApiCall.delApplication(epth5DetailBean.getAppguid());
                            if (observable != null) {
                                observable.compose(Transformer.switchSchedulers())
                                        .subscribe(new DataObserver<JsonObject>() {
                                            @Override
                                            protected void onSuccess(JsonObject jsonObject) {
                                                Map<String, Object> param = new HashMap<>(2);
                                                param.put("applicationguid", epth5DetailBean.getAppguid());
                                                param.put("added", "0");
                                                EventBus.getDefault().post(new MessageEvent(Constants.SEARCH_REFRESH_APPLICATION_STATE, param));
                                                if (epth5AppletsFragment != null) {
                                                    epth5AppletsFragment.updateAddCommon("0");
                                                }
                                                ToastUtil.toastShort(EpointUtil.getApplication().getBaseContext().getString(R.string.epth5_remove_uasual_success));
                                            }

                                            @Override
                                            protected void onError(int error, String msg, JsonObject response) {
                                                ToastUtil.toastShort(msg);
                                            }
                                        });
                            }
                        }
                    }
                } else if (aboutActionBean.getId() == R.id.epth5_user_action_intro) {
                    // Intro opens the app center detail page; an app guid of "abc" gives extra
                    // "tabGuid=abc". It returns quietly when the context or detail is null.
                    Context context = epth5AppletsFragment.getContext();
                    if (context == null) return;
                    if (epth5Bean.epth5Detail == null) {
                        return;
                    }
                    String extra = "tabGuid=" + epth5Bean.epth5Detail.getAppguid();
                    Epth5Launcher.openApplets(context, context.getString(R.string.app_center), true, "#/appcenter/detail", extra);
                } else if (aboutActionBean.getId() == R.id.epth5_user_action_addwork) {
                    // Add-to-work only shows its title; onActionsShow always hides this action.
                    ToastUtil.toastShort(aboutActionBean.getShowTitle());
                } else if (aboutActionBean.getId() == R.id.epth5_user_action_addshortcut) {
                    // A shortcut is made only when the detail is the concrete Epth5DetailBean
                    // type.
                    if (epth5Bean.epth5Detail instanceof Epth5DetailBean) {
                        Epth5AppletsAboutActionsManager.addAppletsDesktopShortcut(epth5AppletsFragment, (Epth5DetailBean) epth5Bean.epth5Detail);
                    }
                } else if (aboutActionBean.getId() == R.id.epth5_setting_action_float) {
                    Epth5PriDbUtil epth5PriDbUtil = Epth5PriDbUtil.getEpth5PriDbUtil(epth5Bean.getAppid(), epth5Bean.isDebug());
                    // Turning the float on: on Android M and later without overlay permission, the
                    // user is sent to the permission screen and nothing is saved. Otherwise the
                    // applet is added to the float list; when that fails, a dialog asks the user
                    // to clear floats.
                    if (!epth5PriDbUtil.isAppletFloat()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(epth5AppletsFragment.getContext())) {
                            ToastUtil.toastShort(EpointUtil.getApplication().getBaseContext().getString(R.string.epth5_please_grant_float_window));
                            //若没有权限，提示获取.
                            epth5AppletsFragment.startActivityForResult(new
                                    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + EpointUtil.getApplication().getPackageName())), 0);
                            return;
                        }
                        boolean isSucess = AppletsFloatWindowManger.addShowingBean(new FloatBean(epth5Bean));
                        if (isSucess) {
                            // After a successful add, the existing float updates its icon or a new
                            // float is shown, the applet's task moves back, the main screen comes
                            // forward and the flag is saved as true.
                            if (AppletsFloatWindowManger.isWindowShowing()) {//如果浮标已经显示，则改变浮标显示图片
                                AppletsFloatWindowManger.updateBollIcon();
                            } else {
                                AppletsFloatWindowManger.show();
                            }
                            FragmentActivity activity = epth5AppletsFragment.getActivity();
                            if (activity != null) {
                                activity.moveTaskToBack(true);
                            }
                            Epth5AppletsPageManager.broughtMainToFront();
                            epth5PriDbUtil.saveAppletIsFloat(true);
                        } else {
                            DialogUtil.showConfirmDialog(epth5AppletsFragment.getActivity(), EpointUtil.getApplication().getBaseContext().getString(R.string.epth5_please_clear_float_count), "", (DialogInterface.OnClickListener) null);
                        }
                    } else {
                        // Turning the float off removes this applet from the float window and
                        // saves the flag as false.
                        AppletsFloatWindowManger.cancelFloat(new FloatBean(epth5Bean));
                        epth5PriDbUtil.saveAppletIsFloat(false);
                    }
                } else if (aboutActionBean.getId() == R.id.epth5_setting_action_setting) {
                    // Setting only shows its title; onActionsShow always hides this action.
                    ToastUtil.toastShort(aboutActionBean.getShowTitle());
                } else if (aboutActionBean.getId() == R.id.epth5_setting_action_opinion || aboutActionBean.getId() == R.id.epth5_setting_action_problem) {
                    Context context = epth5AppletsFragment.getContext();
                    if (context == null) return;
                    if (epth5Bean.epth5Detail == null) {
                        return;
                    }
                    // For app guid "g1" and name "Demo" this gives
                    // "applicationguid=g1&applicationname=Demo", opened in the feedback applet.
                    String extra = String.format("applicationguid=%s&applicationname=%s", epth5Bean.epth5Detail.getAppguid(), epth5Bean.epth5Detail.getName());
                    Epth5Launcher.openApplets(context, context.getString(R.string.mini_feedback), true, "", extra);
                } else if (aboutActionBean.getId() == R.id.epth5_setting_action_reenter) {
                    // Re-enter deletes the applet's local folder, the files folder plus "/" plus
                    // the app id, then posts event 9002 with that app id.
                    String path = Epth5FileManager.getEpth5FilesFolder(false) + "/" + epth5Bean.getAppid();
                    FileUtil.deleteFile(new File(path));
                    MessageEvent messageEvent = new MessageEvent(9002);
                    ArrayMap<String, Object> map = new ArrayMap<>();
                    map.put("appid", epth5Bean.getAppid());
                    messageEvent.data = map;
                    EventBus.getDefault().post(messageEvent);
                } else if (aboutActionBean.getId() == R.id.epth5_setting_action_check_update) {
                    // When the action is selected, the fragment's loader control runs its update
                    // checker, each step skipped if null; otherwise a dialog reports that this is
                    // already the latest version.
                    if (aboutActionBean.isSelected()) {
                        Epth5AppletsLoaderControl loaderControl = epth5AppletsFragment.getEpth5Control();
                        if (loaderControl != null) {
                            UpdateChecker updateChecker = loaderControl.getUpdateChecker();
                            if (updateChecker != null) {
                                updateChecker.doUpdate();
                            }
                        }
                    } else {
                        DialogUtil.showConfirmDialog(epth5AppletsFragment.getActivity(), "提示", "当前已经是最新版本");
                    }
                }
            }
        });
    }

    /**
     * Unregisters from EventBus. The instance stays stored, so getInstance returns it unregistered
     * and the constructor does not run again.
     */
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
