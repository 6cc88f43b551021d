package com.quaralia.ui.widget.banner.widget.bean;

/**
 * An item of SimpleImageBanner: the image to show and its caption.
 */
public interface ImageBannerItem {
    String getImageUrl();

    String getTitle();
}
