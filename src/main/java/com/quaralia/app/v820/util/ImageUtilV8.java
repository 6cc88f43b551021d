/*
 * Loads avatars and other images into views and falls back to a generated placeholder: text
 * derived from a name on a colored background. The public entry points choose a path in a fixed
 * order. When VersionUtil.getMbFrameVersionContact() returns 7 the url is loaded directly;
 * otherwise an inline base64 string wins, then a Glide request with an Authorization header, then
 * the placeholder alone. A view tag (IMAGE_TAG_ID on HeadImageView, the plain tag on the TextView)
 * remembers the last requested source, so the placeholder is only redrawn when the source changes.
 * Two CustomViewTarget subclasses finish each Glide load and hide the placeholder once the
 * drawable arrives.
 */
package com.quaralia.app.v820.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.app.util.VersionUtil;
import com.quaralia.app.v820.widget.view.head.HeadImageView;
import com.quaralia.app.v820.widget.view.head.HeadImageViewHelp;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.core.util.io.ImageUtil;
import com.quaralia.platform.log.EpointLogger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.Map;

public class ImageUtilV8 {
    /**
     * Tag key under which a HeadImageView stores the last source string it was asked to load.
     */
    private static final int IMAGE_TAG_ID = com.quaralia.app.R.id.imageload_textview_tag;

    /**
     * 通过文件路径加载文件
     *
     * @param iv   头像v8
     * @param name 用于生成默认的绿色头像
     * @param date 文件路径
     */
    public static void loadHeadImageUseFilePath(HeadImageView iv, String name, String date, RequestOptions requestOptions) {
        String displayName;
        int color;
        // The text and color are derived from name alone, so the same name always gives the same
        // placeholder.
        displayName = HeadImageViewHelp.obtainImageFontText(name);
        color = HeadImageViewHelp.obtainImageFontBackgroundColorInt(name);
        // An empty path cancels any request still bound to the view, so a late result cannot
        // overwrite the placeholder drawn next.
        if (TextUtils.isEmpty(date)) {
            Glide.with(iv).clear(iv);
            iv.setBackgroundFontColorAndText(color, displayName);
        } else {
            Object tag = iv.getTag(IMAGE_TAG_ID);
            // When a recycled view is rebound to the same path, the placeholder is not redrawn, so
            // the image already shown stays put while Glide reloads. A new path draws the
            // placeholder at once.
            if (tag == null || !TextUtils.equals(tag.toString(), date)) {
                iv.setBackgroundFontColorAndText(color, displayName);
                iv.setTag(IMAGE_TAG_ID, date);
            }
            if (requestOptions == null) {
                requestOptions = new RequestOptions();
            }
            // Loads a local path without headers; unlike the url path, the caller's options are
            // applied.
            Glide.with(iv).load(date).apply(requestOptions).into(new HeadImageViewTarget(iv));
        }
    }

    public static void loadHeadImageUseUrl(HeadImageView iv, String name, String imgUrl) {
        // Empty base64 and color with a null flag lead, outside version 7, to the Glide url path.
        loadHeadImageUseUrl(iv, name, "", "", imgUrl, null);
    }

    /**
     * @param isDefaultShowNames Ui是否需要显示默认的色块
     */
    public static void loadHeadImageUseUrl(HeadImageView iv, String name, String imgUrl, String backgroundColor, String url, Boolean isDefaultShowNames) {
        // Version 7 ignores the base64 data and the server color, and loads the url with the
        // name-derived color as fallback.
        if (VersionUtil.getMbFrameVersionContact() == 7) {
            //版本为 7 时直接使用头像 url加载
            loadHeadImageByGlide(iv, name, url, "");
            return;
        }
        // 服务器端透传获取的头像优先级最高，有base64数据直接使用base64使用
        if (!TextUtils.isEmpty(imgUrl)) {
            loadHeadImageUseBase64(iv, name, imgUrl, backgroundColor, url);
            return;
        }

        //为false表示UI端需要显示默认的色块
        if (isDefaultShowNames == null || isDefaultShowNames) {
            loadHeadImageByGlide(iv, name, url, backgroundColor);
        } else {
            placeHeadHolderDisplay(iv, name, backgroundColor);
        }
    }

    // 用于隐藏或显示 绿色头像
    public static void loadHeadImageRandomBackground(HeadImageView iv, String name, String imgUrl, Boolean isDefaultShowNames) {
        //为false表示UI端需要显示默认的色块
        if (isDefaultShowNames == null || isDefaultShowNames) {
            loadHeadImageByGlide(iv, name, imgUrl, "");
        } else {
            placeHeadHolderDisplay(iv, name, "");
        }
    }


    /**
     * 根据头像 url 加载头像
     */
    private static void loadHeadImageByGlide(HeadImageView iv, String name, String imgUrl, String backgroundColor) {
        // No url means no request at all, only the placeholder.
        if (TextUtils.isEmpty(imgUrl)) {
            placeHeadHolderDisplay(iv, name, backgroundColor);
            return;
        }
        Object tag = iv.getTag(IMAGE_TAG_ID);
        if (tag == null || !TextUtils.equals(tag.toString(), imgUrl)) {
            placeHeadHolderDisplay(iv, name, backgroundColor);
            iv.setTag(IMAGE_TAG_ID, imgUrl);
        }
        // The token is read when the request is built, so a request started before a token change
        // still carries the old token.
        LazyHeaders lazyHeaders = new LazyHeaders.Builder().addHeader("Authorization", OkHttpUtil.getHeaderToken()).build();

        Glide.with(iv).load(new GlideUrl(imgUrl, lazyHeaders)).into(new HeadImageViewTarget(iv));
    }

    /**
     * 默认头像处理显示
     */
    private static void placeHeadHolderDisplay(HeadImageView iv, String name, String backgroundColor) {
        // Clears first so that an in-flight Glide load for this view cannot replace the
        // placeholder when it completes.
        Glide.with(iv).clear(iv);
        String displayName = HeadImageViewHelp.obtainImageFontText(name);
        // A server-supplied color string goes through Color.parseColor, which throws
        // IllegalArgumentException for strings it cannot parse.
        if (!TextUtils.isEmpty(backgroundColor)) {
            iv.setBackgroundFontColorAndText(Color.parseColor(backgroundColor), displayName);
        } else {
            iv.setBackgroundFontColorAndText(HeadImageViewHelp.obtainImageFontBackgroundColorInt(name), displayName);
        }
    }

    @Deprecated
    public static void loadHeadImageUseBase64(HeadImageView iv, String name, String imgUrl, String backgroundColor, String url) {
        // With neither base64 data nor a color, or on version 7, control passes to the url path
        // with a null flag, which means a Glide load.
        if ((TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(backgroundColor)) || VersionUtil.getMbFrameVersionContact() == 7) {
            loadHeadImageRandomBackground(iv, name, url, null);
            return;
        }
        // The tag is keyed on url, not on the base64 string, so a changed base64 with the same url
        // does not redraw the placeholder.
        Object tag = iv.getTag(IMAGE_TAG_ID);
        if (tag == null || !TextUtils.equals(tag.toString(), url)) {
            placeHeadHolderDisplay(iv, name, backgroundColor);
            iv.setTag(IMAGE_TAG_ID, url);
        }
        // Only the text after the first "base64," marker is decoded; for a data URI such as
        // "data:image/png;base64,XYZ" that is "XYZ".
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("base64,")) {
            int indexOf = imgUrl.indexOf("base64,");
            if (indexOf != -1) {
                String base64Image = imgUrl.substring(indexOf + "base64,".length());
                byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Bytes that do not form an image leave the placeholder drawn above in place.
                if (bitmap == null) {
                    return;
                }
                // Clears any Glide request on the view before showing the bitmap, so a pending url
                // load cannot replace it; cancelDefaultPic then drops the generated placeholder.
                Glide.with(iv).clear(iv);
                iv.setImageBitmap(bitmap);
                iv.cancelDefaultPic();
                return;
            }
        }
        // Reached when imgUrl has no base64 marker, which means only a color was given.
        placeHeadHolderDisplay(iv, name, backgroundColor);
    }

    // 用于普通位置的图片
    public static void loadImageUseUrl(ImageView iv, TextView tv, String name, String imgUrl) {
        // Same precedence as the HeadImageView variant, but the placeholder is drawn through the
        // ImageView/TextView pair.
        loadImageUseUrl(iv, tv, name, "", "", imgUrl, null);
    }

    /**
     * @param name               默认生成绿色头像使用的姓名
     * @param imgUrl             头像 url
     * @param backgroundColor    服务端透传的 生成绿色头像的色值 优先级高于随机色值
     * @param isDefaultShowNames Ui是否需要显示默认的色块
     */
    public static void loadImageUseUrl(ImageView iv, TextView tv, String name, String base64, String backgroundColor, String imgUrl, Boolean isDefaultShowNames) {
        if (VersionUtil.getMbFrameVersionContact() == 7) {
            //版本为 7 时直接使用头像 url加载
            loadImageByGlide(iv, tv, name, imgUrl, "", false);
            return;
        }
        // 服务器端透传获取的头像优先级最高，有base64数据直接使用base64使用
        if (!TextUtils.isEmpty(base64)) {
            loadImageUseBase64(iv, tv, name, base64, backgroundColor, imgUrl);
            return;
        }

        //为false表示UI端需要显示默认的色块
        if (isDefaultShowNames == null || isDefaultShowNames) {
            loadImageByGlide(iv, tv, name, imgUrl, backgroundColor, false);
        } else {
            // true makes an empty color use the fixed color from defaultImage.
            placeHolderDisplay(iv, tv, name, backgroundColor, true);
        }
    }

    /**
     * 隐藏 灰色头像 显示 绿色并固定背景色
     *
     * @param iv              头像
     * @param tv              Ui上显示的名称
     * @param name            默认生成绿色头像使用的姓名
     * @param url             头像
     * @param backgroundColor 绿色头像固定背景色
     */
    public static void loadImageFixedBackground(ImageView iv, TextView tv, String name, String url, String backgroundColor) {
        // true here means that when backgroundColor is empty, the fixed color from defaultImage is
        // used.
        loadImageByGlide(iv, tv, name, url, backgroundColor, true);
    }

    /**
     * 隐藏 灰色头像 显示 绿色 并且为随机背景色
     *
     * @param iv                 头像
     * @param tv                 Ui显示名称
     * @param name               默认生成绿色头像使用的姓名
     * @param imgUrl             头像
     * @param isDefaultShowNames Ui是否需要显示默认的色块
     */
    public static void loadImageRandomBackground(ImageView iv, TextView tv, String name, String imgUrl, Boolean isDefaultShowNames) {
        //为false表示UI端需要显示默认的色块
        if (isDefaultShowNames == null || isDefaultShowNames) {
            loadImageByGlide(iv, tv, name, imgUrl, "", false);
        } else {
            placeHolderDisplay(iv, tv, name, "", true);
        }
    }

    /**
     * 通过文件路径加载文件
     *
     * @param iv   头像
     * @param tv   Ui显示名称
     * @param name 默认生成绿色头像的使用姓名
     * @param date 文件本地路径
     */
    public static void loadImageUseFilePath(ImageView iv, TextView tv, String name, String date, RequestOptions requestOptions) {
        // Unlike the head variant, an empty path does not clear the pending Glide request before
        // the placeholder is drawn.
        if (TextUtils.isEmpty(date)) {
            ImageUtil.showUserHead(iv, tv, name, "");
        } else {
            // The remembered source is kept in the TextView's plain tag, so that tag must not be
            // used for anything else.
            Object tag = tv.getTag();
            if (tag == null || !TextUtils.equals(tag.toString(), date)) {
                ImageUtil.showUserHead(iv, tv, name, "");
                tv.setTag(date);
            }
            if (requestOptions == null) {
                requestOptions = new RequestOptions();
            }
            Glide.with(iv).load(date).apply(requestOptions).into(new ImageViewTarget(iv, tv));
        }
    }

    @Deprecated
    public static void loadImageUseUrl(ImageView iv, TextView tv, String name, String backgroundColor, String base64, String imgUrl) {
        // This overload takes backgroundColor before base64 and reorders them for the main method.
        loadImageUseUrl(iv, tv, name, base64, backgroundColor, imgUrl, null);
    }

    /**
     * 用于灰色 小绿色头像的加载
     *
     * @param iv     头像
     * @param tv     Ui显示名称
     * @param name   默认生成绿色头像使用的姓名
     * @param imgUrl 头像
     */
    @Deprecated
    public static void loadImageRandomBackground(ImageView iv, TextView tv, String name, String imgUrl) {
        // The null flag sends this to loadImageByGlide with no color and false.
        loadImageRandomBackground(iv, tv, name, imgUrl, null);
    }

    /**
     * 根据头像 url 加载头像
     *
     * @param iv                 头像
     * @param tv                 Ui显示名称
     * @param name               默认生成绿色头像使用的姓名
     * @param imgUrl             头像
     * @param backgroundColor    绿色头像背景色
     * @param isDefaultShowNames Ui是否显示默认绿色色块
     */
    private static void loadImageByGlide(ImageView iv, TextView tv, String name, String imgUrl, String backgroundColor, Boolean isDefaultShowNames) {
        if (TextUtils.isEmpty(imgUrl)) {
            // The request is cleared first so that a late result cannot replace the placeholder.
            Glide.with(iv).clear(iv);
            placeHolderDisplay(iv, tv, name, backgroundColor, isDefaultShowNames);
            return;
        }
        Object tag = tv.getTag();
        if (tag == null || !TextUtils.equals(tag.toString(), imgUrl)) {
            placeHolderDisplay(iv, tv, name, backgroundColor, isDefaultShowNames);
            tv.setTag(imgUrl);
        }

        LazyHeaders lazyHeaders = new LazyHeaders.Builder().addHeader("Authorization", OkHttpUtil.getHeaderToken()).build();

        // ImageViewTarget hides tv once the drawable is ready, which reveals the image under the
        // text.
        Glide.with(iv).load(new GlideUrl(imgUrl, lazyHeaders)).into(new ImageViewTarget(iv, tv));
    }

    /**
     * 加载占位绿色绿色头像处理
     *
     * @param iv                 头像
     * @param tv                 Ui显示名称
     * @param name               默认生成绿色头像使用的姓名
     * @param backgroundColor    绿色头像背景色
     * @param isDefaultShowNames Ui是否显示默认绿色色块
     */
    private static void placeHolderDisplay(ImageView iv, TextView tv, String name, String backgroundColor, boolean isDefaultShowNames) {
        // Precedence: an explicit color, then the fixed default color when the flag is set, then
        // ImageUtil's own default.
        if (!TextUtils.isEmpty(backgroundColor)) {
            displayServerBackgroundImage(iv, tv, name, backgroundColor);
        } else if (isDefaultShowNames) {
            defaultImage(iv, tv, name);
        } else {
            ImageUtil.showUserHead(iv, tv, name, "");
        }
    }

    /**
     * 默认背景色
     *
     * @param iv   头像
     * @param tv   Ui显示名称
     * @param name 默认生成绿色头像使用的姓名
     */
    private static void defaultImage(ImageView iv, TextView tv, String name) {
        // A fixed color string parsed by Color.parseColor in displayServerBackgroundImage.
        displayServerBackgroundImage(iv, tv, name, "#2e6be5");
    }

    /**
     * 设置背景色
     *
     * @param iv              头像
     * @param tv              Ui显示名称
     * @param name            默认生成绿色头像使用的姓名
     * @param backgroundColor 绿色头像背景色
     */
    private static void displayServerBackgroundImage(ImageView iv, TextView tv, String name, String backgroundColor) {
        ImageUtil.showUserHead(iv, tv, name, "", Color.parseColor(backgroundColor), -1);
    }

    /**
     * @deprecated (废弃 请使用 loadImageUseBase64)
     */
    @Deprecated
    public static void loadImage(ImageView iv, TextView tv, String displayName, String userId) {

        // A null Observable means no request is made, and the fixed-color placeholder is shown at
        // once.
        Observable headpicBase64Observable = EmpApiCall.getHeadPicOrBackgroundColor(userId);
        if (headpicBase64Observable != null) {
            headpicBase64Observable.compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
                @Override
                protected void onError(int errorCode, String errorMsg, JsonObject jsonObject) {
                    // Any error shows the fixed-color placeholder.
                    EpointLogger.d(() -> "base64" + errorMsg);
                    defaultImage(iv, tv, displayName);
                }

                @Override
                protected void onSuccess(JsonObject data) {
                    // The text is hidden before parsing; if the parse yields null, the view keeps
                    // whatever it showed before.
                    tv.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    // The response is read as a flat string map; only the imgUrl and
                    // backgroundcolor keys are used.
                    Map<String, String> userInfo =
                            gson.fromJson(data, new TypeToken<Map<String, String>>() {
                            }.getType());
                    if (userInfo != null) {
                        String imgUrl = userInfo.get("imgUrl");
                        String backgroundcolor = userInfo.get("backgroundcolor");
                        if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("base64,")) {
                            int indexOf = imgUrl.indexOf("base64,");
                            if (indexOf != -1) {
                                String base64Image = imgUrl.substring(indexOf + "base64,".length());
                                byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                if (bitmap == null) {
                                    defaultImage(iv, tv, displayName);
                                    return;
                                }
                                // Sets the bitmap directly without clearing Glide, unlike
                                // loadHeadImageUseBase64.
                                iv.setImageBitmap(bitmap);
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(backgroundcolor)) {
                            ImageUtilV8.displayServerBackgroundImage(iv, tv, displayName, backgroundcolor);
                        } else {
                            defaultImage(iv, tv, displayName);
                        }
                    }
                }
            });
        } else {
            defaultImage(iv, tv, displayName);
        }
    }

    /**
     * @deprecated （使用服务端返回的 base64  即imgUrl解码后的图片显示，和服务端返回的背景色）
     */
    @Deprecated
    public static void loadImageUseBase64(ImageView iv, TextView tv, String displayName, String imgUrl, String backgroundColor, String url) {
        // The text is hidden first, so the base64 bitmap is not covered by it.
        tv.setVisibility(View.GONE);
        // With no base64 data and no color, or on version 7, control falls back to the url path
        // with a null flag, which means a Glide load.
        if ((TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(backgroundColor)) || VersionUtil.getMbFrameVersionContact() == 7) {
            loadImageRandomBackground(iv, tv, displayName, url);
            return;
        }
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("base64,")) {
            int indexOf = imgUrl.indexOf("base64,");
            if (indexOf != -1) {
                String base64Image = imgUrl.substring(indexOf + "base64,".length());
                byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    defaultImage(iv, tv, displayName);
                    return;
                }
                iv.setImageBitmap(bitmap);
                return;
            }
        }
        if (!TextUtils.isEmpty(backgroundColor)) {
            displayServerBackgroundImage(iv, tv, displayName, backgroundColor);
        } else {
            defaultImage(iv, tv, displayName);
        }
    }

    /**
     * Glide target for an ImageView paired with a text placeholder; the text is shown on failure
     * and hidden on success.
     */
    static class ImageViewTarget extends CustomViewTarget<ImageView, Drawable> {
        private final TextView tvFont;
        /**
         * The drawable this target set, so that clearing only blanks the view if it still shows
         * this target's result.
         */
        private Drawable shown;

        public ImageViewTarget(ImageView view, TextView tvFont) {
            super(view);
            this.tvFont = tvFont;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (tvFont != null) {
                // On failure the text placeholder becomes visible again over the image.
                tvFont.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            if (tvFont != null) {
                tvFont.setVisibility(View.GONE);
            }
            shown = resource;
            view.setImageDrawable(resource);
        }

        @Override
        protected void onResourceCleared(@Nullable Drawable placeholder) {
            // If the view now shows something else, such as a bitmap set directly from base64,
            // clearing leaves it untouched.
            if (shown != null && view.getDrawable() == shown) {
                view.setImageDrawable(placeholder);
            }
            shown = null;
        }
    }

    /**
     * 头像加载
     */
    static class HeadImageViewTarget extends CustomViewTarget<HeadImageView, Drawable> {

        private Drawable shown;

        public HeadImageViewTarget(HeadImageView view) {
            super(view);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            shown = resource;
            view.setImageDrawable(resource);
            // The generated placeholder is cancelled only once a real drawable is in place.
            view.cancelDefaultPic();
        }


        @Override
        protected void onResourceCleared(@Nullable Drawable placeholder) {
            // Same check as ImageViewTarget: only this target's own drawable is swapped for the
            // placeholder.
            if (shown != null && view.getDrawable() == shown) {
                view.setImageDrawable(placeholder);
            }
            shown = null;
        }
    }
}
