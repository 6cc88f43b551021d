/*
 * Shows an empty-state page made of an image and a message, in one of three layouts chosen by an
 * integer status taken from the fragment arguments. onActivityCreated inflates the binding, hides
 * the navigation bar and copies status, str1 and str2 from the arguments, falling back to string
 * resources for empty texts. It then calls initView, which sizes the image through
 * displayPicContent and styles the message through displayTextContent and setTextStyle. Status 3
 * builds a two-part message whose second part is a blue link that forwards taps to reloadListener.
 * Any status other than 2 or 3 shows a back-to-login button that logs the user out.
 */
package com.quaralia.app.view;

import android.app.Application;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.databinding.WplStatusFragmentBinding;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.platform.service.EpointServiceLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class MainStatusFragment extends FrmBaseFragment {
	//显示状态，决定 initView 中显示的页面
	protected int status = 1;
	/**
	 * str1 and str2 stay empty unless arguments are supplied; showTabNoData joins them, so with no
	 * arguments the status-3 message and its link are both empty.
	 */
	String str1 = "";
	String str2 = "";

	public int getStatus() {
		return status;
	}

	public String getStr1() {
		return str1;
	}

	public String getStr2() {
		return str2;
	}

	public View.OnClickListener getReloadListener() {
		return reloadListener;
	}

	/**
	 * May be null, in which case tapping the link does nothing; the link reads this field at tap
	 * time, so it can be set before or after the view is built.
	 */
	protected View.OnClickListener reloadListener;

	protected WplStatusFragmentBinding binding;

	public WplStatusFragmentBinding getBinding() {
		return binding;
	}

	public Application getApplication() {
		return application;
	}

	protected Application application;

	public void setReloadListener(View.OnClickListener reloadListener) {

		this.reloadListener = reloadListener;
	}

	public MainStatusFragment() {
		// Taken at construction so colour lookups and dp conversion have a context before the
		// fragment is attached.
		application = EpointUtil.getApplication();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The binding is created here rather than in onCreateView, so every display method
		// dereferences a null binding if called before onActivityCreated.
		binding = WplStatusFragmentBinding.inflate(getLayoutInflater());
		setLayout(binding.getRoot());
		pageControl.getNbBar().hide();
		Bundle bundle = getArguments();
		if (bundle!=null){
			// getInt returns 0 when the key is absent, which falls into initView's default branch,
			// the same layout as the default status 1.
			status = bundle.getInt("status");
			str1 = TextUtils.isEmpty(bundle.getString("str1"))?getResources().getString(R.string.status_no_data1):bundle.getString("str1");
			str2 = TextUtils.isEmpty(bundle.getString("str2"))?getResources().getString(R.string.status_click_refresh):bundle.getString("str2");
		}
		initView();
	}

	public void initView(){
		if (status==2){
			displayPicContent(150,122,225,R.mipmap.img_no_card_status,false);
			displayTextContent(getString(R.string.status_page_no_data),ContextCompat.getColor(application,R.color.status_font_8A8F98),16,0);
		}else if (status==3){
			displayPicContent(235,180,200,R.mipmap.img_no_tab_status,false);
			showTabNoData();
		}else {
			displayPicContent(235,180,200,R.mipmap.img_no_tab_status,true);
			displayTextContent(getString(R.string.status_no_data2),ContextCompat.getColor(application,R.color.status_font_8A8F98),24,36);
			// Every path ends in quitLogin: after a successful or failed push unregister, or
			// directly when the push plugin is not enabled.
			binding.tvNoTabBackLogin.setOnClickListener(v -> {
				ICommonInfoProvider commonInfoProvider = EpointServiceLoader.get(ICommonInfoProvider.class);
				boolean pushInstalled = commonInfoProvider.pluginEnable("push");
				if (pushInstalled) {
					Map<String, String> params = new HashMap<>(1);
					params.put("method", "unRegisterXG");
					PluginRouter.getInstance().route(pageControl.getContext(), "push.provider.operation", params, new SimpleCallBack<JsonObject>() {
						@Override
						public void onResponse(@NonNull JsonObject resultJsonObject) {
							EpointAppManager.getInstance().quitLogin();
						}

						@Override
						public void onFailure(int errorCode, String errorMsg, JsonObject resultJsonObject) {
							EpointAppManager.getInstance().quitLogin();
						}
					});
				} else {
					EpointAppManager.getInstance().quitLogin();
				}
			});
		}
	}

	/**
	 * 显示
	 *
	 * @param str  显示字符
	 * @param colorInt 字体颜色
	 * @param textSize 字体大小
	 * @param topMargin   上边距（dp)
	 */
	public void displayTextContent(String str, int colorInt, int textSize, int topMargin) {
		binding.tvNoCard.setText(str);
		setTextStyle(colorInt,textSize,topMargin);
	}
	/**
	 * 显示
	 *
	 * @param ssb 样式文本
	 * @param colorInt 字体颜色
	 * @param textSize 字体大小
	 * @param topMargin   上边距（dp)
	 */
	public void displayTextContent(SpannableStringBuilder ssb, int colorInt, int textSize, int topMargin) {
		binding.tvNoCard.setText(ssb);
		setTextStyle(colorInt,textSize,topMargin);
	}

	public void setTextStyle(int colorInt, int textSize, int topMargin){
		binding.tvNoCard.setTextColor(colorInt);
		// The size is taken as sp and the margin as dp; for example, status 2 passes 16 sp and a 0
		// dp margin.
		binding.tvNoCard.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		ConstraintLayout.LayoutParams params =
				(ConstraintLayout.LayoutParams) binding.tvNoCard.getLayoutParams();
		params.topMargin = DensityUtil.dp2px(topMargin);
		binding.tvNoCard.setLayoutParams(params);
	}

	/**  控制图片
	 * @param height 图片显示高度
	 * @param width    图片显示宽度
	 * @param imgBottomMargin 图片距离顶部边距
	 * @param picResId 显示的图片
	 * @param showButton  是否显示返回登录按钮
	 */
	public void displayPicContent(int height, int width, int imgBottomMargin, int picResId, boolean showButton){
		// All three sizes are dp converted to pixels; status 2, for example, gives 150 dp high,
		// 122 dp wide and a 225 dp margin. The imgBottomMargin value is written to topMargin.
		ConstraintLayout.LayoutParams imgParams =
				(ConstraintLayout.LayoutParams) binding.ivNoCard.getLayoutParams();
		imgParams.height =  DensityUtil.dip2px(application, height);
		imgParams.width =  DensityUtil.dip2px(application, width);
		imgParams.topMargin = DensityUtil.dip2px(application, imgBottomMargin);
		binding.ivNoCard.setLayoutParams(imgParams);

		binding.ivNoCard.setImageResource(picResId);
		if (showButton){
			binding.tvNoTabBackLogin.setVisibility(View.VISIBLE);
		}else {
			binding.tvNoTabBackLogin.setVisibility(View.GONE);
		}
	}

	public void showTabNoData(){
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str1);
		//获取spannableStringBuilder 的长度
		int start = str1.length();
		spannableStringBuilder.append(str2);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(application,R.color.blue_408ff7));
		spannableStringBuilder.setSpan(foregroundColorSpan, start, start+str2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		//设置点击之后的事件
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (reloadListener!=null){
					reloadListener.onClick(widget);
				}
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				//去除点击之后的下划线
				ds.setUnderlineText(false);
			}
		};
		spannableStringBuilder.setSpan(clickableSpan, start, start+str2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		binding.tvNoCard.setText(spannableStringBuilder);
		// The grey base colour applies to the whole text, but the blue span overrides it over the
		// str2 range; the text is 24 sp with a 36 dp top margin.
		displayTextContent(spannableStringBuilder,getResources().getColor(R.color.status_font_101010),24,36);
		// Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
		// the link would not respond.
		binding.tvNoCard.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
