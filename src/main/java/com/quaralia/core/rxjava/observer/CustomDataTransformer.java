package com.quaralia.core.rxjava.observer;

import com.quaralia.core.rxjava.bean.ApiException;
import com.quaralia.core.rxjava.bean.BaseData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Turns an envelope into the caller's value: the custom of a successful response goes through
 * handleCustomData; an error envelope fails the stream with an ApiException.
 */
public abstract class CustomDataTransformer<T, R> implements ObservableTransformer<BaseData<T>, R> {

    @Override
    public ObservableSource<R> apply(Observable<BaseData<T>> upstream) {
        return upstream.map(data -> {
            if (data == null || !data.isSuccess()) {
                throw ApiException.of(data);
            }
            return handleCustomData(data.custom);
        });
    }

    public abstract R handleCustomData(T data) throws Exception;
}
