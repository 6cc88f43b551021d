package com.quaralia.app.view;

import android.os.Bundle;

import com.quaralia.test.TabsTestBase;

import org.junit.Test;

public class MainModuleFragmentTest extends TabsTestBase {
    static void dump(android.view.View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + " click=" + v.isClickable() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void portalCards() {
        logIn("zhangsan", "Zs@123456");
        Bundle args = new Bundle();
        args.putString("tabguid", "tab-work");
        MainModuleFragment f = host(MainModuleFragment.class, args);
        until(() -> screen(f.getView()).contains("常用服务"));
        click(f.getView(), "首页");
        try { until(() -> screen(f.getView()).contains("工作门户")); } finally { System.out.println("SCREEN\n" + screen(f.getActivity())); }
        click(f.getView(), "业务");
        try { until(() -> screen(f.getView()).contains("待办事项")); } finally { System.out.println("SCREEN\n" + screen(f.getActivity())); }
    }
}
