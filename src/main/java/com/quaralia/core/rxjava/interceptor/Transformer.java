package com.quaralia.core.rxjava.interceptor;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.interfaces.ILoadingView;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Scheduler switching for requests: the call runs on the io scheduler and, unless asked otherwise,
 * its result arrives on the main thread.
 */
public class Transformer {

    public static <T> ObservableTransformer<BaseData<T>, BaseData<T>> switchSchedulers() {
        return switchSchedulers(true);
    }

    /**
     * @param observeOnMain false leaves the result on the io thread, for callers that go on
     *                      working in the background
     */
    public static <T> ObservableTransformer<BaseData<T>, BaseData<T>> switchSchedulers(boolean observeOnMain) {
        return upstream -> observeOnMain ? upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                : upstream.subscribeOn(Schedulers.io());
    }

    /**
     * Shows the view's loading state from subscription until the stream ends or is disposed.
     */
    public static <T> ObservableTransformer<T, T> switchSchedulers(ILoadingView view) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    if (view != null) {
                        view.showLoading();
                    }
                })
                .doFinally(() -> {
                    if (view != null) {
                        view.hideLoading();
                    }
                });
    }
}
