package com.quaralia.ui.baseactivity.control;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the themes the application registers. The first one is the theme in use.
 */
public class ThemeControl {
    private static final ThemeControl INSTANCE = new ThemeControl();
    private final List<ThemeBean> themes = new ArrayList<>();

    public static ThemeControl getInstance() {
        return INSTANCE;
    }

    public void initTheme(List<ThemeBean> themeBeans) {
        themes.clear();
        themes.addAll(themeBeans);
    }

    public ThemeBean getCurrentTheme() {
        return themes.isEmpty() ? null : themes.get(0);
    }
}
