/*
 * Presenter contract with a single no-argument start entry point.
 */
package com.quaralia.ui.baseactivity.control;

public interface IBasePresenter {
    void start();
}
