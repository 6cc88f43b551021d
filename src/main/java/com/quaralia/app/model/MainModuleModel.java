/*
 * Loads portal lists, portal card lists and card applications through SystemApiCall, parses the
 * JSON with one shared Gson, and keeps raw responses in CacheUtil or reads them back from
 * LocalKVUtil, keyed by the user's login id. Card lists live in cachedCardDetailBeans, and each
 * load moves the list before it into lastCardDetailBeans so callers can compare the old and new
 * cards. Network results are parsed inside CustomDataTransformer on the io scheduler, while the
 * quick-start entries are read synchronously from local storage.
 */
package com.quaralia.app.model;

import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.app.v820.util.CacheUtil;
import com.quaralia.core.rxjava.observer.CustomDataTransformer;
import com.quaralia.core.util.LocalKVUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainModuleModel implements IMainModule.IModel {
    /**
     * Passed as defaultPortal; any value other than "1", null included, makes getPortal cache
     * under the portal_all_ key.
     */
    public static final String GET_PORTAL_ALL = null;
    public static final String GET_PORTAL_DEFAULT = "1";

    private ICommonInfoProvider mCommonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);

    /**
     * Written on an io thread inside getPortal and read through the getter, so volatile makes the
     * new list reference visible to other threads.
     */
    protected volatile List<PortalBean> cachedPortalBeans;

    @Override
    public List<PortalBean> getCachedPortalBeans() {
        return cachedPortalBeans;
    }

    @Override
    public void setCachedPortalBeans(List<PortalBean> cachedPortalBeans) {
        this.cachedPortalBeans = cachedPortalBeans;
    }

    /**
     * Latest parsed card list; lastCardDetailBeans holds the list it replaced, and both are shared
     * by the network and local loaders.
     */
    protected List<CardDetailBean> cachedCardDetailBeans;
    protected List<CardDetailBean> lastCardDetailBeans;

    protected final Gson gson = new Gson();

    @Override
    public Observable<List<PortalBean>> getPortal(final String portalGuid, final String defaultPortal) {

        return SystemApiCall.getPortal(portalGuid, defaultPortal).compose(new CustomDataTransformer<JsonObject, List<PortalBean>>() {
            @Override
            public List<PortalBean> handleCustomData(JsonObject data) throws Exception {
                // The login id is appended so each user gets a separate cache entry, e.g.
                // portalGuid "p1" and loginid "u1" with defaultPortal "1" give
                // "portal_single_p1u1".
                String loginid = mCommonInfoProvider.getUserInfo().optString("loginid");
                JsonElement element = data.get("portal");
                if (TextUtils.equals(defaultPortal, GET_PORTAL_DEFAULT)) {
                    CacheUtil.writeCache("portal_single_" + portalGuid +loginid, element);
                } else {
                    CacheUtil.writeCache("portal_all_" + portalGuid + loginid, element);
                }
                // If "portal" is missing or is not an array, this throws out of handleCustomData
                // instead of producing a list.
                JsonArray jsonArray = element.getAsJsonArray();
                // Stored in the field before returning so getCachedPortalBeans reflects the newest
                // response.
                cachedPortalBeans = gson.fromJson(jsonArray, new TypeToken<List<PortalBean>>() {
                }.getType());
                return cachedPortalBeans;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public List<CardDetailBean> getCachedCardDetailBeans() {
        return cachedCardDetailBeans;
    }

    @Override
    public List<CardDetailBean> getLastCardDetailBeans() {
        return lastCardDetailBeans;
    }

    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> getCardByProtalGuid(final String portalGuid, final String nocache) {
        return SystemApiCall.getCardByProtalGuid(portalGuid, nocache).compose(new CustomDataTransformer<JsonObject, Pair<List<CardDetailBean>, Boolean>>() {
            @Override
            public Pair<List<CardDetailBean>, Boolean> handleCustomData(JsonObject data) throws Exception {
                // A deleted portal short-circuits with an empty list and a null flag, writes no
                // cache and leaves both card fields untouched, so subscribers must accept a null
                // Boolean.
                if (data.has("portalDel") && TextUtils.equals(data.get("portalDel").getAsString(), "1")) {
                    return new Pair<>(new ArrayList<>(), null);
                }
                // Uses the same key format that getLocalCardByProtalGuid reads, so an offline load
                // replays this response; both format strings must stay identical, trailing
                // character included.
                CacheUtil.writeCache(String.format("showing_protalguid_%s_%s？", mCommonInfoProvider.getUserInfo().opt("loginid"), portalGuid), data, false);
                JsonArray jsonArray = data.get("cardlist").getAsJsonArray();
                // JsonObject.get returns null for an absent key, so a response without
                // "hasorderbtn" throws here.
                boolean hasorderbtn = TextUtils.equals(data.get("hasorderbtn").getAsString(), "1");
                // Shifts only when a current list exists, so the first load leaves
                // lastCardDetailBeans as it was.
                if (cachedCardDetailBeans != null) {
                    lastCardDetailBeans = cachedCardDetailBeans;
                }
                // A parse failure is logged and swallowed; cachedCardDetailBeans then keeps its
                // old value, which is returned again and also equals lastCardDetailBeans.
                try {
                    cachedCardDetailBeans = gson.fromJson(jsonArray, new TypeToken<List<CardDetailBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cachedCardDetailBeans == null) {
                    cachedCardDetailBeans = new ArrayList<>();
                }
                return new Pair<>(cachedCardDetailBeans, hasorderbtn);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> getLocalCardByProtalGuid(final String portalGuid) {
        // The map runs on the io thread set by subscribeOn, keeping the key-value read off the
        // caller's thread.
        return Observable.just(portalGuid).subscribeOn(Schedulers.io()).map(s -> {
            boolean hasorderbtn = false;
            Object loginid = mCommonInfoProvider.getUserInfo().opt("loginid");
            String key = String.format("showing_protalguid_%s_%s？", loginid, portalGuid);
            String data = LocalKVUtil.INSTANCE.getConfigValue(key);
            // Gson returns null for a null or empty string, so with nothing stored the order flag
            // stays false.
            JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
            if (jsonObject != null) {
                JsonElement hasorderbtnJSON = jsonObject.get("hasorderbtn");
                if (hasorderbtnJSON != null) {
                    hasorderbtn = TextUtils.equals(hasorderbtnJSON.getAsString(), "1");
                }
            }
            // Unlike the network path this shifts unconditionally, so lastCardDetailBeans can
            // become null.
            lastCardDetailBeans = cachedCardDetailBeans;
            try {
                // With no stored entry jsonObject is null and this throws; the catch absorbs it
                // and the previous card list is returned.
                JsonArray jsonArray = jsonObject.get("cardlist").getAsJsonArray();
                cachedCardDetailBeans = gson.fromJson(jsonArray, new TypeToken<List<CardDetailBean>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cachedCardDetailBeans == null) {
                cachedCardDetailBeans = new ArrayList<>();
            }
            return new Pair<>(cachedCardDetailBeans, hasorderbtn);
        });
    }

    @Override
    public List<QuickBean> getAppQuickStart() {
        // Missing or empty data yields null rather than an empty list, so callers must null-check.
        String data = LocalKVUtil.INSTANCE.getConfigValue(mCommonInfoProvider.getUserInfo().optString("loginid_") + "AppQuickStart");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return gson.fromJson(data, new TypeToken<List<QuickBean>>() {
        }.getType());
    }

    @Override
    public Observable<List<ApplicationBean>> getCardApplications(String cardGuid, CardDetailBean cardDetailBean) {
        return SystemApiCall.getCardApplications(cardGuid, cardDetailBean).compose(new CustomDataTransformer<JsonObject, List<ApplicationBean>>() {
            @Override
            public List<ApplicationBean> handleCustomData(JsonObject data) throws Exception {
                List<ApplicationBean> applicationBeans;
                try {
                    // A missing "list" or an unparseable element gives an empty list instead of an
                    // error.
                    JsonArray jsonArray = data.get("list").getAsJsonArray();
                    applicationBeans = gson.fromJson(jsonArray, new TypeToken<List<ApplicationBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    applicationBeans = new ArrayList<>();
                }
                return applicationBeans;
            }
        }).subscribeOn(Schedulers.io());
    }

}
