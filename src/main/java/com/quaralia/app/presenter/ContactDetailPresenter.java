/*
 * Drives a contact detail screen. The constructor reads the contact identifiers and the offline
 * flag from the launching Intent and builds the model. start() then loads cached data and, unless
 * the contact is offline, fetches server data after a short delay; each load asks the view to
 * redraw through showUserInfo and showShortcutMenu. The view calls back into addUserInfo and
 * addShortcutMenu, which fill layouts with rows and buttons whose integer tags route clicks
 * through onClick to dialling, texting, chat, mail or copy actions. One ActionSheet serves every
 * popup, and onDestroy cancels delayed work and drops the page references.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.app.model.ContactDetailModel;
import com.quaralia.app.v820.util.ExtensionUtilKt;
import com.quaralia.app.v820.util.ImageUtilV8;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.DelegatorUtil;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.popmenu.ActionSheet;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 联系人详情页
 *
 */
public class ContactDetailPresenter implements IContactDetail.IPresenter, View.OnClickListener {
    /**
     * Event code carried by the MessageEvent that finishPage posts after a call or message was
     * made. It is static, so every instance shares the same value.
     */
    public static int RecentUpdate = 10;

    protected IPageControl control;
    protected IContactDetail.IModel model;
    protected IContactDetail.IView iView;
    /**
     * Id of the value TextView inside each detail row. addInfo writes into it and onClick reads
     * the number or text back from it, so both depend on the same row layout.
     */
    protected int infoViewId;
    /**
     * Tag values stored on clickable views and compared in onClick. TAG_NONE offers copying,
     * TAG_CALL dials, TAG_SENDMSG texts, TAG_IM opens chat, TAG_EMAIL opens the mail page and
     * TAG_OU copies the organisation path. They are compared with ==, so each value must stay
     * distinct.
     */
    public int TAG_NONE = -1;
    public int TAG_SENDMSG = 0;
    public int TAG_CALL = 1;
    public int TAG_IM = 2;
    public int TAG_EMAIL = 3;
    public int TAG_OU = 4;

    /**
     * Row positions for addInfo. Only ITEM_TOP changes behaviour: it clears the layout before its
     * row is added.
     */
    public final int ITEM_TOP = 1;
    public final int ITEM_BOTTOM = -1;
    public final int ITEM_MIDDLE = 0;

    /**
     * Created lazily in start() and used only to delay the server fetch. onDestroy clears its
     * pending work and nulls it.
     */
    protected Handler mHandler;
    /**
     * One popup is reused for choosing a number, for the call/copy/add options and for copy
     * prompts. Each use sets its prompt, items and listener again before show().
     */
    protected ActionSheet actionSheet;
    /**
     * Set by call() once a phone call or SMS has been started. finishPage then posts the
     * RecentUpdate event.
     */
    protected boolean isRecentUpdate = false;

    //头像地址
    protected String userHeadPhoto = "";

    /**
     * 获取当前用户的头像Url
     *
     * @return 当前用户的头像Url
     */
    @Override
    public String getHeadUrl() {
        return userHeadPhoto;
    }

    public static int getRecentUpdate() {
        return RecentUpdate;
    }

    public IContactDetail.IModel getModel() {
        return model;
    }

    public IPageControl getControl() {
        return control;
    }

    public IContactDetail.IView getiView() {
        return iView;
    }

    public ActionSheet getActionSheet() {
        return actionSheet;
    }

    public boolean isRecentUpdate() {
        return isRecentUpdate;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public int getInfoViewId() {
        return infoViewId;
    }

    public String getUserHeadPhoto() {
        return userHeadPhoto;
    }

    /**
     * 联系人详情页
     *
     */
    public ContactDetailPresenter(IPageControl control, IContactDetail.IView iView) {
        this.control = control;
        this.iView = iView;
        this.infoViewId = R.id.contact_detail_value;

        // The extras are read under the keys shown. The "userguid" value goes to pSequenceId and
        // the "sequenceid" value to pimplugin, in the model's argument order. Only an isOffline
        // value of 1 means offline; a missing extra defaults to 0, which means online.
        Intent intent = control.getActivity().getIntent();
        String pSequenceId = intent.getStringExtra("userguid");
        String pimplugin = intent.getStringExtra("sequenceid");
        boolean isoffline = intent.getIntExtra("isOffline", 0) == 1;

        // The model receives the application context rather than the activity context.
        this.model = new ContactDetailModel(control.getContext().getApplicationContext(), pSequenceId, pimplugin, isoffline);
        this.actionSheet = new ActionSheet(control.getActivity());
    }

    @Override
    public void start() {
        // A second start() call reuses the existing handler. After onDestroy has nulled it, a new
        // one is created.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Cached data is shown first so the page fills without waiting for the network. Both
        // outcomes then schedule the same server refresh.
        model.getLocalData(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject o) {
                if (iView != null) {
                    iView.showUserInfo();
                    iView.showShortcutMenu();
                }
                // An offline contact stops at the cached data. Otherwise the loading indicator is
                // shown and getServerData runs 200 ms later on the handler, so onDestroy can
                // cancel it before it starts.
                if (!model.isOffline() && mHandler != null) {
                    if (control != null) {
                        control.showLoading();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getServerData();
                        }
                    }, 200);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject customData) {
                // When the cache load fails, the user info is still drawn but the shortcut menu is
                // not. Only a successful server load draws it afterwards.
                if (control != null && iView != null) {
                    iView.showUserInfo();
                }
                if (!model.isOffline() && mHandler != null) {
                    if (control != null) {
                        control.showLoading();
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getServerData();
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * 添加用户信息
     *
     * @param displayname 用户名
     * @param title       头衔
     * @param head_image  头像
     * @param username    头像文字
     * @param bottomll    信息详情
     */
    @Override
    public void addUserInfo(DrawableText displayname, DrawableText title, ImageView head_image, TextView username, LinearLayout bottomll) {

        // The header is filled from the model's current detail map. If the map is null the header
        // is left as it is, and addUserInfoDetail below adds nothing.
        Map<String, String> userInfo = model.getUserDetailInfo();
        if (userInfo != null) {
            String dname = userInfo.get("displayname");
            String sex = userInfo.get("sex");
            String photourl = userInfo.get("photourl");
            String photoexist = userInfo.get("photoexist");
            displayname.setText(dname);
            int iconDimen = DensityUtil.dp2px(18);
            // Sex is compared with the localized man/woman strings, so any other value gets no
            // icon. The icon is 18 dp square.
            if (TextUtils.equals(control.getContext().getString(R.string.contact_man), sex)) {
                displayname.setDrawable(R.mipmap.img_boy_tag, 3, iconDimen, iconDimen);
            } else if (TextUtils.equals(control.getContext().getString(R.string.contact_woman), sex)) {
                displayname.setDrawable(R.mipmap.img_girl_tag, 3, iconDimen, iconDimen);
            }

            // The title line is hidden when getTitle finds neither an organisation nor a title.
            String stitle = getTitle(userInfo);
            if (TextUtils.isEmpty(stitle)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(stitle);
            }

            // The raw photo URL is converted and kept for getHeadUrl. With no display name, a
            // fallback string supplies the avatar text. photoexist is parsed by a helper that
            // accepts null.
            userHeadPhoto = EpointServiceLoader.get(ICommonInfoProvider.class).convertHeadUrl(photourl);
            ImageUtilV8.loadImageRandomBackground(
                    head_image,
                    username,
                    dname == null ? control.getContext().getString(R.string.contact_no_net_username) : dname,
                    userHeadPhoto,
                    ExtensionUtilKt.parseBooleanMayNull(photoexist)
            );
        }

        addUserInfoDetail(userInfo, bottomll);


    }

    /**
     * 添加用户详情
     *
     * @param userInfo 用户信息
     * @param bottomll 详情布局
     */
    public void addUserInfoDetail(Map<String, String> userInfo, LinearLayout bottomll) {
        // Four rows are added in a fixed order, with mobile first as ITEM_TOP. Each call therefore
        // clears earlier rows and redraws them instead of appending. A missing value still gets a
        // row with empty text. The three phone rows carry TAG_CALL; the email row carries
        // TAG_NONE, so tapping it offers copying.
        if (userInfo != null) {
            String smobile = userInfo.get("mobile");
            String telephonehome = userInfo.get("telephonehome");
            String telephoneoffice = userInfo.get("telephoneoffice");
            String email = userInfo.get("email");
            addInfo(bottomll, ITEM_TOP, control.getContext().getString(R.string.contact_personal_mobile), smobile, TAG_CALL);
            addInfo(bottomll, ITEM_MIDDLE, control.getContext().getString(R.string.contact_office_num), telephoneoffice, TAG_CALL);
            addInfo(bottomll, ITEM_MIDDLE, control.getContext().getString(R.string.contact_home_num), telephonehome, TAG_CALL);
            addInfo(bottomll, ITEM_MIDDLE, control.getContext().getString(R.string.contact_e_mail), email, TAG_NONE);
        }
    }

    /**
     * 添加用户信息
     *
     * @param bottomll 详情布局
     * @param position 信息位置
     * @param key      用户类别
     * @param value    用户类别对应的名称
     * @param tag      联系布局标记
     */
    public void addInfo(LinearLayout bottomll, int position, String key, String value, int tag) {
        // Each row is inflated without a parent and tagged. The presenter is its click listener,
        // and onClick uses the tag to choose the action.
        View vg = View.inflate(control.getContext(), R.layout.wpl_contact_detail_item, null);
        TextView contact_detail_key = vg.findViewById(R.id.contact_detail_key);
        TextView contact_detail_value = vg.findViewById(infoViewId);
        // Two tab characters separate the label from the value.
        contact_detail_key.setText(key + "\t\t");
        contact_detail_value.setText(value);
        vg.setTag(tag);
        vg.setOnClickListener(this);
        if (position == ITEM_TOP) {
            // 添加第一条item前清空已有内容
            bottomll.removeAllViews();
        }
        bottomll.addView(vg);
    }

    /**
     * 获取服务端数据
     */
    public void getServerData() {
        // Runs after the 200 ms delay set in start(). On success the loading indicator is hidden
        // and both the info and the shortcut menu are redrawn, but only while the page references
        // are still set. addCurrentContact runs in either case.
        model.getServerData(new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject o) {
                if (control != null && iView != null) {
                    control.hideLoading();

                    if (iView != null) {
                        iView.showUserInfo();
                        iView.showShortcutMenu();
                    }
                }
                model.addCurrentContact();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject customData) {
                // On failure the cached data stays on screen. Only a non-empty server message is
                // toasted.
                if (control != null) {
                    control.hideLoading();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        control.toast(errorMsg);
                    }
                }
            }
        });
    }

    /**
     * 获取title
     *
     * @param info 用户信息
     * @return 头衔
     */
    public static String getTitle(Map<String, String> info) {
        // Joins organisation and title with an em dash. Example: ouname "Sales" and title
        // "Manager" give "Sales—Manager"; an empty title gives "Sales"; an empty ouname gives
        // "Manager". If both are empty, ouname itself is returned, which may be null or empty.
        if (info == null) {
            return null;
        }
        String ouname = info.get("ouname");
        String title = info.get("title");
        if (TextUtils.isEmpty(title)) {
            return ouname;
        } else if (TextUtils.isEmpty(ouname)) {
            return title;
        } else {
            return ouname + "—" + title;
        }
    }

    /**
     * 详情项及快捷菜单的点击处理
     *
     * @param view 布局
     */
    @Override
    public void onClick(View view) {
        // Every view using this listener must carry an Integer tag, because the tag is unboxed to
        // int here.
        final int tag = (int) view.getTag();
        // Shortcut buttons and detail rows share this branch. For a TextView the numbers come from
        // the model; for a LinearLayout the number is read from the row's value field.
        if (tag == TAG_CALL || tag == TAG_SENDMSG) {// 拨打电话或发短信
            if (view instanceof TextView) {
                List<String> arr = new ArrayList<>();
                Map<String, String> map = model.getUserDetailInfo();
                String smobile = map.get("mobile");
                String telephoneoffice = map.get("telephoneoffice");
                String telephonehome = map.get("telephonehome");
                // Numbers containing '*' are treated as hidden and skipped. Example: mobile
                // "138****0000", office "0512-1234" and an empty home number leave one entry,
                // which is dialled or texted directly. Two or more entries open a chooser, and
                // none shows a toast.
                if (!TextUtils.isEmpty(smobile) && !smobile.contains("*")) {
                    arr.add(smobile);
                }
                if (!TextUtils.isEmpty(telephoneoffice) && !telephoneoffice.contains("*")) {
                    arr.add(telephoneoffice);
                }
                if (!TextUtils.isEmpty(telephonehome) && !telephonehome.contains("*")) {
                    arr.add(telephonehome);
                }
                final String[] menus = arr.toArray(new String[arr.size()]);
                if (menus.length > 1) {
                    actionSheet.setPrompt(control.getContext().getString(R.string.contact_select_num));
                    actionSheet.addItems(menus);
                    actionSheet.setItemClickListener(new ActionSheet.ItemClickListener() {

                        @Override
                        public void onItemClick(int position, View v) {
                            call(tag, menus[position]);
                        }
                    });
                    actionSheet.show();
                } else if (menus.length == 1) {
                    call(tag, menus[0]);
                } else {
                    control.toast("无可用号码");
                }
            } else if (view instanceof LinearLayout) {
                // The tapped row's own value is used. A hidden number (one containing '*') only
                // produces a toast naming the row label, and an empty value does nothing.
                final String phonenum = ((TextView) view.findViewById(infoViewId)).getText().toString().trim();
                if (!TextUtils.isEmpty(phonenum)) {
                    if (!phonenum.contains("*")) {
                        actionSheet.setPrompt(phonenum);
                        actionSheet.addItems(control.getContext().getString(R.string.contact_call_phone),
                                control.getContext().getString(R.string.copy),
                                control.getContext().getString(R.string.contact_add_contact));
                        // Positions follow the three items added above: 0 calls or texts, 1
                        // copies, and 2 opens the system add-contact screen with the model's
                        // display name.
                        actionSheet.setItemClickListener(new ActionSheet.ItemClickListener() {
                            @Override
                            public void onItemClick(int position, View v) {
                                if (position == 0) {
                                    call(tag, phonenum);
                                } else if (position == 1) {
                                    RuntimeUtil.clipboard(control.getContext(), phonenum);
                                    if (control != null) {
                                        control.toast(control.getContext().getString(R.string.copy_success));
                                    }
                                } else if (position == 2) {
                                    addToContacts(model.getUserDetailInfo().get("displayname"), phonenum);
                                }
                            }
                        });
                        actionSheet.show();
                    } else {
                        TextView contact_detail_key = view.findViewById(R.id.contact_detail_key);
                        control.toast(contact_detail_key.getText() + "号码已被隐藏");
                    }
                }
            }

        } else if (tag == TAG_IM) {// 即时通讯
            // message starts as the data-error text and is only replaced by the chat-to-self
            // warning. It is toasted when the map or the target sequenceid is missing, or when
            // chat is refused.
            Map<String, String> map = model.getUserDetailInfo();
            String message = control.getContext().getString(R.string.status_data_error);
            if (map != null) {
                final String targetsequenceid = map.get("sequenceid");
                if (!TextUtils.isEmpty(targetsequenceid)) {
                    // Chat is refused only when the IM plugin is "fastmsg" and the target
                    // sequenceid equals the signed-in user's. Any other plugin opens chat even
                    // with oneself.
                    if (!"fastmsg".equals(model.getIMPluginName()) || !TextUtils.equals(targetsequenceid, EpointServiceLoader.get(ICommonInfoProvider.class).getUserInfo().optString("sequenceid"))) {
                        // The contact is recorded before routing, and the chat page is opened
                        // through the IM plugin's provider. On success this detail activity
                        // finishes; on failure the router's message is toasted.
                        model.addCurrentContact();
                        Map<String, String> arg = new HashMap<String, String>();
                        arg.put("method", "goChatting");
                        arg.put("sequenceid", targetsequenceid);
                        arg.put("name", map.get("displayname"));
                        arg.put("usertype", "1");
                        PluginRouter.getInstance().route(control.getContext(), model.getIMPluginName(), "provider", "openNewPage", arg, new SimpleCallBack<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject resultData) {
                                if (control != null) {
                                    control.getActivity().finish();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg, JsonObject customData) {
                                if (control != null) {
                                    control.toast(errorMsg);
                                }
                            }
                        });
                        // Returning here skips the toast below, which serves only the error paths.
                        return;
                    } else {
                        message = control.getContext().getString(R.string.contact_chatto_self_warning);
                    }
                }
            }
            if (control != null) {
                control.toast(message);
            }
        } else if (tag == TAG_EMAIL) {
            if (model.getUserDetailInfo() != null) {
                String targetsequenceid = model.getUserDetailInfo().get("userguid"); // 邮箱用的是userguid
                String displayname = model.getUserDetailInfo().get("displayname");
                if (!TextUtils.isEmpty(targetsequenceid) && !TextUtils.isEmpty(displayname)) {
                    // The recipient parameters are appended after '?' or '&', depending on whether
                    // the base URL already has a query. Example: base "mail/send?x=1" and name "Li
                    // Na" become "mail/send?x=1&touserguid=<encoded guid>&tousername=Li%20Na",
                    // with both values percent-encoded by Uri.encode.
                    String urlStr = model.getMailSendUrl();
                    StringBuilder url = new StringBuilder();
                    url.append(urlStr);
                    if (urlStr.contains("?")) {
                        url.append("&");
                    } else {
                        url.append("?");
                    }
                    url.append("touserguid=").append(Uri.encode(targetsequenceid)).append("&tousername=").append(Uri.encode(displayname));
                    Map<String, String> params = new HashMap<>();
                    params.put("pageurl", url.toString());
                    // The page is opened with the application context and a null callback, so no
                    // result comes back to this presenter.
                    PluginRouter.getInstance().route(EpointUtil.getApplication(), "ejs.provider.openNewPage", params, null);
                } else {
                    if (control != null) {
                        control.toast(control.getContext().getString(R.string.status_data_error));
                    }
                }
            }
        } else if (tag == TAG_OU) {
            // The full organisation path from the model is preferred. If it is empty, the text
            // shown in the row is copied instead.
            String copyStr = model.getAllOuPath();
            if (TextUtils.isEmpty(copyStr)) {
                TextView contact_detail_value = view.findViewById(infoViewId);
                copyStr = contact_detail_value.getText().toString();
            }
            showCopyDialog(copyStr);
        } else if (tag == TAG_NONE) {
            TextView contact_detail_value = view.findViewById(infoViewId);
            showCopyDialog(contact_detail_value.getText().toString());
        }
    }

    /**
     * 系统通讯录添加联系人入口
     *
     * @param name 联系人姓名
     * @param num  电话号码
     */
    public void addToContacts(String name, String num) {
        // Opens the system contacts insert screen with the name and phone filled in. The user
        // saves or cancels it there; this method writes nothing itself.
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent it = new Intent(Intent.ACTION_INSERT, uri);
        it.putExtra(ContactsContract.Intents.Insert.NAME, name);
        it.putExtra(ContactsContract.Intents.Insert.PHONE, num);
        control.getContext().startActivity(it);
    }

    /**
     * 设置文本
     *
     * @param name 名称
     * @return 获取的文本
     */
    public DrawableText getText(String name, int iconRes, int tag) {
        // Builds one shortcut button: a 40 dp icon, 13 sp dark text, 20 dp top and bottom padding
        // and a 5 px right margin. It is tagged so that onClick can route it.
        int leftssize = DensityUtil.dp2px(40);
        DrawableText t = new DrawableText(control.getContext(), name, iconRes, 1, leftssize, leftssize);
        int bottomPadding = DensityUtil.dp2px(20);
        t.setCompoundDrawablePadding(10);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        t.setTextColor(ContextCompat.getColor(control.getContext(), R.color.login_black_2E3033));
        t.setTag(tag);
        t.setOnClickListener(this);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, bottomPadding, 0, bottomPadding);
        t.getMyLayoutParams().rightMargin = 5;
        return t;
    }

    /**
     * 添加跳转菜单
     *
     * @param ll 拨号布局
     */
    @Override
    public void addShortcutMenu(LinearLayout ll) {
        // Old buttons are cleared first, so repeated showShortcutMenu calls do not duplicate them.
        // The chat button needs both an IM plugin name and a target sequenceid, and the mail
        // button needs a non-empty mail send URL. The call and message buttons are always added,
        // after chat.
        ll.removeAllViews();
        if (model.getIMPluginName() != null) {
            Map<String, String> map = model.getUserDetailInfo();
            String targetsequenceid = map == null ? "" : map.get("sequenceid");
            if (!TextUtils.isEmpty(targetsequenceid)) {
                ll.addView(getText(control.getContext().getString(R.string.contact_im), R.mipmap.contacts_icon_msg_old, TAG_IM));
            }
        }
        ll.addView(getText(control.getContext().getString(R.string.contact_phone), R.mipmap.contacts_icon_call_old, TAG_CALL));
        ll.addView(getText(control.getContext().getString(R.string.contact_message), R.mipmap.contacts_icon_sendmsg, TAG_SENDMSG));
        if (!TextUtils.isEmpty(model.getMailSendUrl())) {
            ll.addView(getText(control.getContext().getString(R.string.contact_mail), R.mipmap.img_email_address_btn, TAG_EMAIL));
        }
    }

    /**
     * 完成详情页
     *
     * @return 是否完成
     */
    @Override
    public boolean finishPage() {
        // Posts the RecentUpdate event only if call() ran during this page, then finishes the
        // activity. It always returns false.
        if (isRecentUpdate) {
            MessageEvent messageEvent = new MessageEvent(RecentUpdate);
            EventBus.getDefault().post(messageEvent);
        }
        if (control != null) {
            control.getActivity().finish();
        }
        return false;
    }

    /**
     * 拨号
     *
     * @param tag 拨号标记（拨打电话/发短信）
     */
    public void call(int tag, String call) {
        // Any tag other than TAG_CALL sends an SMS with an empty body to the number. Either way,
        // the contact is recorded and isRecentUpdate is set.
        if (tag == TAG_CALL) {
            if (control != null) {

                DelegatorUtil.INSTANCE.getDeviceFun().callPhone(control.getContext(), call);
            }
        } else {
            if (control != null) {
                DelegatorUtil.INSTANCE.getDeviceFun().sendSMS(control.getContext(), call, "");

            }
        }
        model.addCurrentContact();
        isRecentUpdate = true;
    }

    /**
     * 复制文本的提示详情
     *
     * @param copyText 要复制的文本
     */
    public void showCopyDialog(final String copyText) {
        // Empty text shows nothing. Otherwise a single Copy item is offered; choosing it copies
        // the text and toasts success while control is still set.
        if (!TextUtils.isEmpty(copyText)) {
            actionSheet.setPrompt(copyText);
            actionSheet.addItems(control.getContext().getString(R.string.copy));
            actionSheet.setItemClickListener(new ActionSheet.ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    if (position == 0) {
                        if (control != null) {
                            RuntimeUtil.clipboard(control.getContext(), copyText);
                            control.toast(control.getContext().getString(R.string.copy_success));
                        }
                    }
                }
            });
            actionSheet.show();
        }
    }

    @Override
    public void onDestroy() {
        // Removes every pending callback, including a delayed getServerData, then drops the
        // handler, popup, view and page control. Callbacks that test these for null then skip
        // their UI work.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (actionSheet != null) {
            actionSheet = null;
        }
        if (iView != null) {
            iView = null;
        }
        if (control != null) {
            control = null;
        }
    }
}
