/*
 * View contract exposing a single no-argument initView hook.
 */
package com.quaralia.ui.baseactivity.control;

public interface IBaseView {
    void initView();
}
