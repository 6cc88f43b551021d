package com.quaralia.core.rxjava.interfaces;

/** A view that shows a loading state while a request runs. */
public interface ILoadingView {
    void showLoading();

    void hideLoading();
}
