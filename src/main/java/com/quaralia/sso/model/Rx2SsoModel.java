/*
 * Supplies SsoModel's transport. Each Retrofit call is executed blocking on an io thread, and the
 * response or the error is handed back on the Android main thread.
 */
package com.quaralia.sso.model;

import com.quaralia.core.net.SimpleCallBack;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * The SsoModel in use: runs the SSO calls on RxJava2's io scheduler and answers on the main thread.
 */
public class Rx2SsoModel extends SsoModel {
    private static Rx2SsoModel instance;

    /**
     * Synchronized, so concurrent first calls still create only one model. Creating it runs
     * SsoModel's constructor, which reads the stored token.
     */
    public static synchronized Rx2SsoModel getInstance() {
        if (instance == null) {
            instance = new Rx2SsoModel();
        }
        return instance;
    }

    @Override
    protected void send(Call<ResponseBody> call, SimpleCallBack<JsonObject> callBack) {
        // HTTP error statuses still arrive as a Response and reach deliver. Only a thrown
        // exception, such as a network failure, reaches the error branch.
        Observable.fromCallable(call::execute)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> deliver(response, callBack), e -> {
                    if (callBack != null) {
                        // Such failures carry code 0 and no data.
                        callBack.onFailure(0, e.getMessage(), null);
                    }
                });
    }
}
