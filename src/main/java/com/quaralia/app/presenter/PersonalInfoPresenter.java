/*
 * Runs a personal-information page. `start` shows loading, draws the name header from the common
 * info provider and loads cached details from the model. Whether or not that cached load succeeds,
 * a server fetch is scheduled 200 ms later on a `Handler`, and it redraws the header and details.
 * Contact fields become rows in a `LinearLayout`. Each row is tagged with its item map and shows a
 * masked value, while the unmasked value is kept in the model under the map's string form. Row
 * clicks and `updateInfo` both find values through that tag. Photo updates, logout with an
 * optional push unbind, and `onDestroy` cleanup are also handled here, and `onDestroy` cancels
 * pending handler work before nulling the view and control.
 */
package com.quaralia.app.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.app.model.PersonalInfoModel;
import com.quaralia.app.util.Constants;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.common.RegularUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.SafeDrawableText;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonalInfoPresenter implements IPersonalInfo.IPresenter {
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_INFO = "KEY_INFO";

    // userInfo Map的head字段
    public static final String KEY_TAG = "KEY_TAG";

    private IPageControl pageControl;
    private IPersonalInfo.IView iView;
    /**
     * Created in `start` on the calling thread's looper; `onDestroy` removes its pending callbacks
     * and drops it.
     */
    private Handler mHandler;
    private final IPersonalInfo.IModel model;
    private ICommonInfoProvider mCommonInfoProvider;

    private long startTime = 0;
    private long endTime = 0;

    public PersonalInfoPresenter(IPageControl pageControl, IPersonalInfo.IView iView) {
        this.pageControl = pageControl;
        this.iView = iView;
        mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
        // Built with the application context rather than the page context.
        model = new PersonalInfoModel(pageControl.getContext().getApplicationContext());
    }

    public IPersonalInfo.IModel getModel() {
        return model;
    }

    public IPersonalInfo.IView getiView() {
        return iView;
    }

    public IPageControl getPageControl() {
        return pageControl;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public void start() {
        if (pageControl != null) {
            pageControl.showLoading();
        }

        showMyName();

        // Reused when `start` runs again.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        model.getLocalData(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (iView != null) {
                    iView.showUserInfo(model.getUserDetailInfo());
                }
                // The server fetch is scheduled on both success and failure, so cached data is
                // shown first when present; `onDestroy` cancels a fetch that has not yet run.
                mHandler.postDelayed(() -> getServerData(), 200);

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                mHandler.postDelayed(() -> getServerData(), 200);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    public void getServerData() {
        model.getServerData(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // Skips UI work once the page has been destroyed; on success both the header and
                // the detail rows are redrawn.
                if (pageControl == null || iView == null) {
                    return;
                }
                pageControl.hideLoading();
                showMyName();
                iView.showUserInfo(model.getUserDetailInfo());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    pageControl.toast(errorMsg);
                }
            }
        });
    }

    @Override
    public void addUserInfo(LinearLayout ll_content, Map<String, String> data) {
        // Builds four rows in a fixed order: office phone, short number, home phone and email,
        // each read from `data` under its field key. Nothing is built once `pageControl` has been
        // cleared.
        List<Map<String, String>> info = new ArrayList<>();
        if (pageControl != null) {
            info.add(getItemMap(pageControl.getContext().getString(R.string.contact_office_num), data, "telephoneoffice"));
            info.add(getItemMap(pageControl.getContext().getString(R.string.contact_short_num), data, "shortmobile"));
            info.add(getItemMap(pageControl.getContext().getString(R.string.contact_home_num), data, "telephonehome"));
            info.add(getItemMap(pageControl.getContext().getString(R.string.contact_mail_address), data, "email"));
            addUserInfo(ll_content, info);
        }
    }

    @Override
    public void quitLogin() {
        DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.user_quit), (dialog, which) -> {
            // The logout runs in both push callbacks, so a failed unbind does not block it.
            if (mCommonInfoProvider.pluginEnable("push")) {
                //解绑
                HashMap<String, String> params = new HashMap<>();
                params.put("method", "unRegisterXG");
                PluginRouter.getInstance().route(pageControl.getContext(), "push.provider.operation", params, new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        EpointAppManager.getInstance().quitLogin();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                        EpointAppManager.getInstance().quitLogin();
                    }
                });
            } else {
                EpointAppManager.getInstance().quitLogin();
            }
        }, null);
    }

    @Override
    public void updatePhoto(String photoUrl) {
        if (pageControl != null) {
            pageControl.showLoading();
        }
        model.updateHead(photoUrl, new SimpleCallBack() {
            @Override
            public void onResponse(Object o) {
                if (pageControl == null || iView == null) {
                    return;
                }
                pageControl.hideLoading();
                pageControl.toast(pageControl.getContext().getString(R.string.user_change_success));
                showMyName();
                iView.showUserInfo(model.getUserDetailInfo());
                // Posts a header-change event so that subscribers elsewhere can refresh the
                // avatar.
                EventBus.getDefault().post(new MessageEvent(Constants.TYPE_USER_HEADER_CHANGE));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    // Falls back to a generic failure text when the server gives no message.
                    pageControl.toast(TextUtils.isEmpty(errorMsg) ? pageControl.getContext().getString(R.string.user_change_fail) : errorMsg);
                }
            }
        });
    }

    @Override
    public void updateInfo(LinearLayout ll_content, String type, String content) {
        if (TextUtils.isEmpty(type) || ll_content == null) {
            return;
        }
        for (int i = 0; i < ll_content.getChildCount(); i++) {
            // Tags are the item maps that `addUserInfo` set on each row; the cast depends on that.
            Object keyObj = ll_content.getChildAt(i).getTag();
            if (keyObj != null
                    && TextUtils.equals(type, ((Map<String, String>) keyObj).get(KEY_TAG))) {
                SafeDrawableText tv_value = ll_content.getChildAt(i).findViewById(R.id.tv_value);
                // Keyed by the tag map's `toString`, the same key `addUserInfo` stored under, so a
                // later click reads this new value.
                model.setInfoMap(String.valueOf(keyObj), content);
                // The real text keeps the unmasked content, while the visible text is masked.
                tv_value.setRealText(content);
                tv_value.setText(maskInfo(content));
                // Only the first matching row is updated.
                break;
            }
        }
    }

    /**
     * 显示个人姓名信息
     */
    public void showMyName() {
        // `optString` yields an empty string for missing keys rather than throwing.
        JSONObject userinfo = mCommonInfoProvider.getUserInfo();
        if (iView != null) {
            iView.showUserInfo(mCommonInfoProvider.getMyHeadUrl(),
                    userinfo.optString("displayname"),
                    userinfo.optString("ouname"));
        }
    }

    /**
     * 填充个人信息内容
     */
    public void addUserInfo(LinearLayout ll_content, List<Map<String, String>> data) {
        // Existing rows are removed first, so repeated calls replace the rows instead of appending
        // to them.
        ll_content.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(pageControl.getContext());
        View view = null;
        for (int i = 0; i < data.size(); i++) {
            final String title = data.get(i).get(KEY_TITLE);
            view = inflater.inflate(R.layout.wpl_textinfo_signline_adapter, null);

            View toplien = view.findViewById(R.id.toplien);
            View middlelien = view.findViewById(R.id.middlelien);
            View bottomlien = view.findViewById(R.id.bottomlien);

            TextView tv_title = view.findViewById(R.id.tv_title);
            SafeDrawableText tv_value = view.findViewById(R.id.tv_value);
            // The first row shows the top line, the other rows show the middle line, and the last
            // row also shows the bottom line. With four rows, row 0 gets the top line, rows 1 to 3
            // the middle line, and row 3 the bottom line as well; a single row gets both top and
            // bottom.
            if (i == 0) {
                toplien.setVisibility(View.VISIBLE);
            } else {
                middlelien.setVisibility(View.VISIBLE);
            }
            if (i == data.size() - 1) {
                bottomlien.setVisibility(View.VISIBLE);
            }

            String info = data.get(i).get(KEY_INFO);
            view.setTag(data.get(i));
            tv_title.setText(title);
            tv_value.setRealText(info);
            tv_value.setText(maskInfo(info));
            tv_value.setDrawable(R.mipmap.contacts_btn_next, 3, -1, -1);
            // The 10 dp padding is converted to pixels for the current screen density.
            tv_value.setCompoundDrawablePadding(DensityUtil.dip2px(pageControl.getContext(), 10));

            // Stores the original value under the map's string form; the click handler below reads
            // it back with the same key.
            model.setInfoMap(String.valueOf(data.get(i)), info);

            view.setOnClickListener(v -> {
                // Clicks are ignored until the model holds detail info.
                if (model.getUserDetailInfo() == null || v.getTag() == null) {
                    return;
                }
                if (iView != null) {
                    iView.editInfo((Map<String, String>) v.getTag(), model.getInfo(String.valueOf(v.getTag())));
                }
            });

            ll_content.addView(view);
        }
    }

    public Map<String, String> getItemMap(String title, Map<String, String> data, String innerType) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_TITLE, title);
        // Without data or a field name, the row shows an empty value and has no `KEY_TAG`, so
        // `updateInfo` can never match it.
        if (data != null && innerType != null) {
            map.put(KEY_INFO, data.get(innerType));
            map.put(KEY_TAG, innerType);
        } else {
            map.put(KEY_INFO, "");
        }
        return map;
    }

    @Override
    public String maskInfo(String info) {
        // Checks run in order: mobile number, then email, then office phone; the first match picks
        // the masking, and any other text is returned unchanged.
        if (RegularUtil.isMobileNum(info)) {
            return RegularUtil.mobileEncrypt(info);
        } else if (RegularUtil.isEmail(info)) {
            return RegularUtil.emailEncrypt(info);
        } else if (RegularUtil.isTelephoneOffice(info)) {
            return RegularUtil.TelephoneOfficeEncrypt(info);
        } else {
            return info;
        }
    }
}
