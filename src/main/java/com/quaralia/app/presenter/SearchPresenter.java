/*
 * Runs a search screen. It sends keyword searches through a model and shows either the model's
 * result list or an empty-status page. Taps on result rows go to apps, chats, contacts,
 * departments or more-results pages, chosen by which keys the row map holds. A static counter tags
 * each request, so replies carrying an older code are ignored. Result rows are maps held by the
 * model, and the presenter changes their "added" value in place. onDestroy nulls the view and page
 * control, and the asynchronous callbacks test pageControl before using it.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.impl.ISearch;
import com.quaralia.app.model.SearchModel;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.v820.main.contact.bean.OuClickBean;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.DelegatorUtil;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.popmenu.ActionSheet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchPresenter implements ISearch.IPresenter {

    /**
     * Click types that onItemClick compares against: CLICK_ADD_APP switches an app row's added
     * state, and the other three choose the action for contact rows. Every other row kind ignores
     * the click type.
     */
    public final static int CLICK_ITEM = 1;
    public final static int CLICK_USER_CALL = 2;
    public final static int CLICK_USER_INFO = 3;
    public final static int CLICK_ADD_APP = 4;

    // 发起请求时，自增
    public static volatile int requestCode = 0;

    protected ISearch.IView iView;
    protected ISearch.IModel iModel;
    protected IPageControl pageControl;
    protected Gson gson;

    public ISearch.IView getiView() {
        return iView;
    }

    public ISearch.IModel getiModel() {
        return iModel;
    }

    public IPageControl getPageControl() {
        return pageControl;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * The field is static, so every presenter instance reads and bumps the same counter.
     */
    public static int getRequestCode() {
        return requestCode;
    }

    public ActionSheet getActionSheet() {
        return actionSheet;
    }

    /**
     * Created on the first call that finds more than one phone number, then reused for later
     * calls.
     */
    private ActionSheet actionSheet;

    /**
     * The model is built from the activity's intent, so the page control must already have an
     * activity when this runs.
     */
    public SearchPresenter(IPageControl iPageControl, ISearch.IView iView) {
        pageControl = iPageControl;
        this.iView = iView;
        iModel = new SearchModel(iPageControl.getActivity().getIntent(), iPageControl.getContext());
        gson = new Gson();
    }

    @Override
    public void start() {
        if (iView != null) {
            iView.setResultTitle(null);
            // Only when the model's search tag is -1 does the view get the module list, before any
            // search runs.
            if(iModel.getSearchTag()==-1){
                iView.showCanSearchModule(iModel.getModuleList());
            }
        }
    }

    @Override
    public void startSearch(String keyword) {
        // The counter is bumped before the call, so any reply still carrying an earlier code fails
        // the equality checks in both callbacks.
        requestCode++;
        if (pageControl != null) {
            iModel.search(pageControl.getContext(), keyword, new SimpleCallBack<Integer>() {
                @Override
                public void onResponse(Integer integer) {
                    // The reply is dropped unless the model hands back the current counter and the
                    // activity is alive. Example: searches sent with codes 5 then 6 leave
                    // requestCode at 6, so a late reply carrying 5 changes nothing.
                    if (iView != null && pageControl != null && requestCode == integer
                            && pageControl.getActivity() != null
                            && !pageControl.getActivity().isFinishing()) {
                        // An empty list after a successful search shows the no-result status page
                        // instead of the list.
                        if (iModel.getResultList().isEmpty()) {
                            pageControl.getStatusPage().showStatus(R.mipmap.load_icon_zwssjg,
                                    pageControl.getContext().getString(R.string.search_no_result));
                        } else {
                            pageControl.getStatusPage().hideStatus();
                            iView.showSearchResult(iModel.getResultList());
                        }
                    }
                }
                
                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    // Failures are matched through errorCode, so the model must report the request
                    // code there for the failure to show. After the toast, whatever list the model
                    // currently holds is still displayed or reported empty.
                    if (pageControl == null || requestCode != errorCode || pageControl.getActivity() == null
                            || pageControl.getActivity().isFinishing()) {
                        return;
                    }
                    pageControl.toast(errorMsg);
                    if (iModel.getResultList().isEmpty()) {
                        pageControl.getStatusPage().showStatus(R.mipmap.load_icon_zwssjg,
                                pageControl.getContext().getString(R.string.search_no_result));
                    } else {
                        pageControl.getStatusPage().hideStatus();
                        iView.showSearchResult(iModel.getResultList());
                    }
                }
            }, requestCode);
        }
    }

    @Override
    public void onItemClick(final int position, final String keyword, int clickType) {
        // Starts as the typed keyword. Contact rows replace it with their display name, and the
        // value is saved as a search record at the end unless the row is a tab header.
        String searchRecordText = keyword;
        if (pageControl.getActivity().isFinishing()) {
            return;
        }
        final Context context = pageControl.getActivity();
        // position must index the model's current result list. A null row ends the click with no
        // action and no record.
        final Map<String, String> data = iModel.getResultList().get(position);
        if (data == null) {
            return;
        }

        // The row kind is found by testing keys in this order: applicationguid, groupid, id,
        // displayname, tabname, ouguid. The first key found wins, and a row with none of them only
        // records the search.
        if (data.containsKey("applicationguid")) {
            try {
                String addstr = data.get("added");
                // The row map is turned into JSON and read back to fill the application bean's
                // fields.
                final ApplicationBean entrance = (ApplicationBean) gson.fromJson(gson.toJson(data), ApplicationBean.class);
                // Counts as added when "added" is "true" or "1". Any other value, including null,
                // counts as not added.
                final boolean isAdd = TextUtils.equals(Boolean.TRUE.toString(), addstr) || TextUtils.equals("1", addstr);
                if (clickType == CLICK_ADD_APP) {
                    pageControl.showLoading();
                    iModel.addOrDelApplication(entrance.getApplicationguid(), isAdd, new SimpleCallBack<Void>() {
                        @Override
                        public void onResponse(Void aVoid) {
                            if (pageControl != null) {
                                pageControl.hideLoading();
                                // On success the stored flag flips: an added row becomes "0", any
                                // other becomes "1". The row is then redrawn from the same shared
                                // map.
                                data.put("added", isAdd ? "0" : "1");
                                iView.notifyItemChanged(position);
                            }
                        }
                        
                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            if (pageControl != null) {
                                pageControl.hideLoading();
                            }
                        }
                    });
                } else {
                    // A tap on an added app opens it directly. An app not yet added opens its
                    // app-center detail applet, keyed by its guid.
                    if (isAdd) {
                        OpenModuleUtil.getInstance().openEntrance(this, context, entrance);
                    } else {
                        Epth5Launcher.openApplets(context, context.getString(R.string.app_center), true, "#/appcenter/detail", "tabGuid=" + entrance.getApplicationguid());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (data.containsKey("groupid")) {
            // Group rows open a group chat in the IM plugin with usertype "2".
            Map<String, String> IMparam1 = new HashMap<>(4);
            IMparam1.put("method", "goChatting");
            IMparam1.put("sequenceid", data.get("groupid"));
            IMparam1.put("name", data.get("groupname"));
            IMparam1.put("usertype", "2");
            PluginRouter.getInstance().route(context, IMAuthUtil.getInstance().getImPluginName(), "provider", "openNewPage", IMparam1, null);
        } else if (data.containsKey("id")) {
            // resultCount is parsed with 0 as the default. Exactly one hit opens the chat at
            // lastMessageId. Any other count opens a chat-history search in that conversation.
            if (StringUtil.parse2int(data.get("resultCount"), 0) == 1) {
                Map<String, String> IMparam = new HashMap<>(5);
                IMparam.put("method", "goChatting");
                IMparam.put("sequenceid", data.get("id"));
                IMparam.put("name", data.get("name"));
                IMparam.put("usertype", data.get("type"));
                IMparam.put("msgid", data.get("lastMessageId"));
                PluginRouter.getInstance().route(context, IMAuthUtil.getInstance().getImPluginName(), "provider", "openNewPage", IMparam, null);
            } else {
                Map<String, String> IMparam = new HashMap<>(4);
                IMparam.put("method", "goSearch");
                IMparam.put("type", "2");
                // type "1" scopes the history search by sequenceid. Every other type scopes it by
                // groupid.
                if (TextUtils.equals(data.get("type"), "1")) {
                    //单人聊天
                    IMparam.put("sequenceid", data.get("id"));
                } else {
                    IMparam.put("groupid", data.get("id"));
                }
                IMparam.put("keyword", keyword);
                PluginRouter.getInstance().route(context, IMAuthUtil.getInstance().getImPluginName(), "provider", "openNewPage", IMparam, null);
            }
        } else if (data.containsKey("displayname")) {
            // Contact rows are recorded by display name rather than by the typed keyword.
            searchRecordText = data.get("displayname");
            if (clickType == CLICK_USER_INFO) {
                goContactDetail(data);
            } else if (clickType == CLICK_USER_CALL) {
                callUser(data);
            } else if (clickType == CLICK_ITEM) {
                // The chat opens only when IM search is enabled and the row has a sequenceid.
                // Otherwise the contact detail page opens.
                if (IMAuthUtil.getInstance().enableSearch() && !TextUtils.isEmpty(data.get("sequenceid"))) {
                    goUserChatting(data);
                } else {
                    goContactDetail(data);
                }
            }
        } else if (data.containsKey("tabname")) {
            // Tab header rows act only when "more" is non-empty. The tab name is matched against
            // localized strings, so a name matching none of them does nothing.
            if (!TextUtils.isEmpty(data.get("more"))) {
                String tabName = data.get("tabname");
                if (TextUtils.equals(tabName, EpointUtil.getApplication().getBaseContext().getString(R.string.search_contact_text))) {
                    // Contacts and departments open the same search route with the keyword. Only
                    // the TAG value passed differs: 0 here, 6 for departments.
                    PageRouter.getsInstance().build("/activity/search").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                            .withString("search_keyword", keyword).withBoolean("fromSearchPage", context instanceof CommonSearchActivity).withInt("TAG", 0).navigation();
                } else if (TextUtils.equals(tabName, EpointUtil.getApplication().getBaseContext().getString(R.string.org_group))) {
                    Map<String, String> IMparam = new HashMap<>(3);
                    IMparam.put("method", "goSearch");
                    IMparam.put("type", "1");
                    IMparam.put("keyword", keyword);
                    PluginRouter.getInstance().route(context, IMAuthUtil.getInstance().getImPluginName(), "provider", "openNewPage", IMparam, null);
                } else if (TextUtils.equals(tabName, EpointUtil.getApplication().getBaseContext().getString(R.string.search_im_history))) {
                    Map<String, String> IMparam = new HashMap<>(3);
                    IMparam.put("method", "goSearch");
                    IMparam.put("type", "2");
                    IMparam.put("keyword", keyword);
                    PluginRouter.getInstance().route(context, IMAuthUtil.getInstance().getImPluginName(), "provider", "openNewPage", IMparam, null);
                } else if (TextUtils.equals(tabName, context.getString(R.string.tab_module))) {
                    Epth5Launcher.openApplets(context, context.getString(R.string.app_center), true, "#/appcenter/list", "appsearch_keyword=" + keyword);
                } else if (TextUtils.equals(tabName, context.getString(R.string.contact_dept))) {
                    PageRouter.getsInstance().build("/activity/search").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                            .withString("search_keyword", keyword).withBoolean("fromSearchPage", context instanceof CommonSearchActivity).withInt("TAG", 6).navigation();
                }
            }
        } else if (data.containsKey("ouguid")) {
            ArrayList<OuClickBean> mClickList = new ArrayList<>();
            OuClickBean bean = new OuClickBean();
            // The breadcrumb holds a single entry that cannot be clicked and has empty guids; the
            // department itself is passed as ouguid.
            bean.setEnableClick(false);
            bean.setOuName(data.get("ouname"));
            bean.setOuGuid("");
            bean.setDimensionguid("");
            mClickList.add(bean);
            // The department guid and name go both as separate extras and in the one-entry
            // breadcrumb list, with type 3.
            PageRouter.getsInstance().build("/activity/nextDepartmentActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .withParcelableArrayList("mClickList", mClickList).withString("ouguid", data.get("ouguid")).withString("ouname", data.get("ouname")).withInt("type", 3)
                    .navigation(context);
        }
        // Every row kind except tab headers, including unrecognised rows, adds a search record.
        if (!data.containsKey("tabname")) {
            iView.addSearchRecord(searchRecordText);
        }
    }

    /**
     * Gathers the mobile, office and home numbers, skipping any that are empty or contain an
     * asterisk. Two or more numbers open a chooser, one is dialled at once, and none does nothing.
     * Either dialling path then adds the person to recent contacts.
     */
    public void callUser(final Map<String, String> param) {
        List<String> phoneList = new ArrayList<>();
        String phoneMobile = param.get("mobile");
        String phoneOffice = param.get("telephoneoffice");
        String phoneHome = param.get("telephonehome");
        if (!TextUtils.isEmpty(phoneMobile) && !phoneMobile.contains("*")) {
            phoneList.add(phoneMobile);
        }
        if (!TextUtils.isEmpty(phoneOffice) && !phoneOffice.contains("*")) {
            phoneList.add(phoneOffice);
        }
        if (!TextUtils.isEmpty(phoneHome) && !phoneHome.contains("*")) {
            phoneList.add(phoneHome);
        }
        final String[] menus = phoneList.toArray(new String[phoneList.size()]);
        if (menus.length > 1) {
            if (actionSheet == null) {
                actionSheet = new ActionSheet(pageControl.getActivity());
            }
            actionSheet.setPrompt(EpointUtil.getApplication().getBaseContext().getString(R.string.contact_select_num));
            actionSheet.addItems(menus);
            actionSheet.setItemClickListener(new ActionSheet.ItemClickListener() {
                @Override
                public void onItemClick(int index, View view) {
                    // index comes from the chooser built from this same menus array, so it selects
                    // the matching number.
                    DelegatorUtil.INSTANCE.getDeviceFun()
                            .callPhone(pageControl.getContext(), menus[index]);
                    addRecentContact(param);
                }
            });
            actionSheet.show();
        } else if (menus.length == 1) {
            DelegatorUtil.INSTANCE.getDeviceFun().callPhone(pageControl.getContext(), menus[0]);
            addRecentContact(param);
        }

    }

    /**
     * 添加到最近联系人，并通知刷新
     *
     * @param param 当前通讯录头像对应的数据
     */
    public void addRecentContact(Map<String, String> param) {
        // The whole row map is copied after the method key and sent to the local contact
        // operation. The RecentUpdate event then lets other screens refresh their recent-contact
        // lists.
        Map<String, String> IMparam = new HashMap<>();
        IMparam.put("method", "addRecentContact");
        IMparam.putAll(param);
        PluginRouter.getInstance().route(pageControl.getActivity(), "contact.provider.localOperation", IMparam, null);
        MessageEvent messageEvent = new MessageEvent(ContactDetailPresenter.RecentUpdate);
        EventBus.getDefault().post(messageEvent);
    }

    public void goContactDetail(Map<String, String> map) {
        if (pageControl != null) {
            // Frame contact version 7 uses ContactDetailActivity, and any other version uses
            // contactPeopleDetailActivity. Both receive only the userguid.
            if(VersionUtil.getMbFrameVersionContact()==7)
            {
                PageRouter.getsInstance().build("/activity/ContactDetailActivity").withString("userguid", map.get("userguid"))
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .navigation(pageControl.getActivity());
            }
            else{
                PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity").withString("userguid", map.get("userguid"))
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .navigation(pageControl.getActivity());
            }

        }
    }

    /**
     * Opens a one-to-one chat (usertype "1") with the row's sequenceid and display name. On
     * success the search activity is finished, and on failure the plugin's message is shown as a
     * toast.
     */
    public void goUserChatting(Map<String, String> param) {
        Map<String, String> IMparam = new HashMap<>(4);
        IMparam.put("method", "goChatting");
        IMparam.put("sequenceid", param.get("sequenceid"));
        IMparam.put("name", param.get("displayname"));
        IMparam.put("usertype", "1");
        PluginRouter.getInstance().route(pageControl.getContext(), IMAuthUtil.getInstance().getImPluginName(), "provider", "openNewPage", IMparam, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (pageControl != null) {
                    pageControl.getActivity().finish();
                }
            }
            
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (pageControl != null) {
                    pageControl.toast(errorMsg);
                }
            }
        });
    }

    @Override
    public int getSearchHintResId() {
        // The hint resource comes straight from the model, which built it from the launching
        // intent.
        return iModel.getSearchHintResId();
    }

    @Override
    public void onDestroy() {
        // Nulling these lets pending callbacks see through their null checks that the page is
        // gone.
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void onReceiveMsg(MessageEvent msg) {
        switch (msg.type) {
            // An application-state change updates the matching row in place. Missing guid or added
            // values become empty strings. Example: an event with applicationguid "A" and added
            // "1" sets the first row whose guid is "A" to "1", re-shows the whole list and stops
            // looking.
            case Constants.SEARCH_REFRESH_APPLICATION_STATE:
                List<Map<String, String>> resultList = iModel.getResultList();
                if (resultList.isEmpty()) return;
                Map<String, Object> result = msg.data;
                String applicationguid = result.get("applicationguid") == null ? "" : result.get("applicationguid").toString();
                String added = result.get("added") == null ? "" : result.get("added").toString();
                for (Map<String, String> map : resultList) {
                    if (map.containsKey("applicationguid") && TextUtils.equals(map.get("applicationguid"), applicationguid)) {
                        map.put("added", added);
                        iView.showSearchResult(resultList);
                        break;
                    }
                }
                break;
        }
    }

}
