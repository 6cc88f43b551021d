package com.quaralia.app.v820.main.message.swiperecyclerview;

import android.view.View;

/**
 * 侧滑菜单按钮点击
 */
public interface OnMenuItemClickListener {
    /**
     * @param view      被点击的菜单按钮
     * @param position  列表位置
     * @param menuIndex 按钮在菜单中的序号
     */
    void onMenuItemClick(View view, int position, int menuIndex);
}
