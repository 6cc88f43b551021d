/*
 * Collects the photo list, the start index and an optional close transition. getIntent packs them
 * under the package-private keys that PreviewImageActivity reads back.
 */
package com.quaralia.ui.widget.previewimage;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Builds the intent of the full-screen image preview.
 */
public class PreviewImage {
    static final String EXTRA_PHOTOS = "photos";
    static final String EXTRA_CURRENT = "current";
    static final String EXTRA_EXIT_ANIM = "exitAnim";

    /**
     * setPhotos replaces this with the caller's list reference.
     */
    private ArrayList<String> photos = new ArrayList<>();
    /**
     * Defaults to 0, the first photo.
     */
    private int currentItem;
    private int[] exitAnim;

    public static PreviewImage builder() {
        return new PreviewImage();
    }

    /**
     * @param photos image URLs or file paths
     */
    public PreviewImage setPhotos(ArrayList<String> photos) {
        this.photos = photos;
        return this;
    }

    public PreviewImage setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        return this;
    }

    /**
     * Transition played when the preview closes.
     */
    public PreviewImage setExitAnim(int enterAnim, int exitAnim) {
        // Stored in this order because the activity passes element 0 and element 1 to
        // overridePendingTransition.
        this.exitAnim = new int[]{enterAnim, exitAnim};
        return this;
    }

    /**
     * If setExitAnim was never called, the animation extra is null and the activity skips the
     * override.
     */
    public Intent getIntent(Activity activity) {
        return new Intent(activity, PreviewImageActivity.class)
                .putStringArrayListExtra(EXTRA_PHOTOS, photos)
                .putExtra(EXTRA_CURRENT, currentItem)
                .putExtra(EXTRA_EXIT_ANIM, exitAnim);
    }
}
