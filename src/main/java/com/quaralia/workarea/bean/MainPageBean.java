package com.quaralia.workarea.bean;

import androidx.fragment.app.Fragment;

/**
 * @PackgeName: com.quaralia.workarea.bean
 * @FileName: MainPageBean
 * @describe 底部导航栏的 bean 类，包含标题、图片资源和 fragment
 */
public class MainPageBean {
    /**
     * Text for one bottom tab. Each tab pairs it with a selected image id, an unselected image id
     * and one fragment.
     */
    public String title;

    /**
     * 底部导航栏选中时的图片
     */
    public int selectedImageId;

    /**
     * 底部导航栏取消选中时展示的图片
     */
    public int unselectedImageId;

    /**
     * 对应的 fragment
     */
    public Fragment fragment;
}
