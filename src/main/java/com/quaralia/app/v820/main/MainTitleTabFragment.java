/*
 * Hosts child pages under a row of text tabs in its own title bar. onViewCreated asks the subclass
 * for the tabs, builds the pager adapter and its fragments, then builds TabStyle. Tab items switch
 * the pager on click, and the pager's page listener restyles the tabs through select, so both
 * directions stay in step. Badges are set by tab index through setNoticeRedCricle, which needs
 * onViewCreated to have created tabStyle first.
 */
package com.quaralia.app.v820.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页上以标题栏页签切换子页面的 Fragment：页签由 onInitTabs 给出（按 android 路由建子页面），
 * 标题栏右侧两个按钮由子类设置，页签上可显示未读数（setNoticeRedCricle）
 */
public abstract class MainTitleTabFragment extends FrmBaseFragment {
    /**
     * Set in onCreateView; null before that.
     */
    public Binding binding;
    public TabStyle tabStyle;
    /**
     * 点页签切换页面时是否平滑滚动
     */
    public boolean canScroll = true;
    /**
     * Replaced in onViewCreated by the adapter's list, so it is empty until then.
     */
    protected List<Fragment> subFragments = new ArrayList<>();
    protected MainPagerAdapter pagerAdapter;

    /**
     * Called once per onViewCreated; its order fixes the tab, page and badge positions.
     */
    public abstract List<TabsBean> onInitTabs();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated before setLayout so its root can be installed as the page content.
        binding = Binding.inflate(inflater);
        setLayout(binding.getRoot());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageControl.getNbBar().hide();
        List<TabsBean> tabs = onInitTabs();
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), tabs);
        subFragments = pagerAdapter.getFragments();
        binding.vpFragment.setCanSlide(false);
        // Keeps every page alive: 3 tabs give a limit of 3, and 0 tabs still give 1.
        binding.vpFragment.setOffscreenPageLimit(Math.max(1, tabs.size()));
        binding.vpFragment.setAdapter(pagerAdapter);
        tabStyle = new TabStyle(binding.llTab, tabs);
        binding.vpFragment.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab style in step with the page whether a tab click or other code
                // changed it.
                tabStyle.select(position);
            }
        });
        // Styles the first tab at start, since the listener reports only later page changes.
        tabStyle.select(0);
    }

    /**
     * 按页签顺序设置未读数，空、null 或 "0" 不显示
     */
    public void setNoticeRedCricle(String[] nums) {
        // Stops at the shorter of badges and nums. Example: two tabs with {"3", "0", "5"} show 3
        // on the first, hide the second and ignore "5".
        for (int i = 0; i < tabStyle.badges.size() && i < nums.length; i++) {
            BadgeView badge = tabStyle.badges.get(i);
            String num = nums[i];
            boolean show = !TextUtils.isEmpty(num) && !"0".equals(num);
            // Hidden badges are also given empty text.
            badge.setText(show ? num : "");
            badge.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 标题栏页签：标题与角标
     */
    public class TabStyle {
        public final List<String> titleList = new ArrayList<>();
        final List<TextView> titles = new ArrayList<>();
        final List<BadgeView> badges = new ArrayList<>();

        TabStyle(LinearLayout container, List<TabsBean> tabs) {
            // Earlier tab items are removed so a rebuild does not duplicate tabs.
            container.removeAllViews();
            for (int i = 0; i < tabs.size(); i++) {
                LinearLayout item = new LinearLayout(container.getContext());
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding(0, 0, 24, 0);
                TextView title = new TextView(container.getContext());
                title.setText(tabs.get(i).name);
                BadgeView badge = new BadgeView(container.getContext());
                badge.setVisibility(View.GONE);
                item.addView(title);
                item.addView(badge);
                // Copied to an effectively final local so the click lambda captures this tab's
                // index.
                int index = i;
                // canScroll is read at click time, so later changes to it apply.
                item.setOnClickListener(v -> binding.vpFragment.setCurrentItem(index, canScroll));
                container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                titleList.add(tabs.get(i).name);
                titles.add(title);
                badges.add(badge);
            }
        }

        void select(int position) {
            for (int i = 0; i < titles.size(); i++) {
                TextView title = titles.get(i);
                boolean selected = i == position;
                // The selected title gets 20sp bold in text_black and the others 16sp regular in
                // text_grey; a position out of range leaves every title unselected.
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 20 : 16);
                title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                title.setTextColor(ContextCompat.getColor(title.getContext(), selected ? R.color.text_black : R.color.text_grey));
            }
        }
    }

    /**
     * Finds the views of v820_main_title_tab by id once, at inflation.
     */
    public static final class Binding {
        private final LinearLayout rootView;
        public final LinearLayout llTitle;
        public final LinearLayout llTab;
        public final ImageView imgHeader1;
        public final ImageView imgHeader2;
        public final EpointViewPager vpFragment;

        private Binding(View root) {
            // The layout's root must be a LinearLayout or this cast throws.
            rootView = (LinearLayout) root;
            llTitle = root.findViewById(R.id.ll_title);
            llTab = root.findViewById(R.id.ll_tab);
            imgHeader1 = root.findViewById(R.id.img_header1);
            imgHeader2 = root.findViewById(R.id.img_header2);
            vpFragment = root.findViewById(R.id.vp_fragment);
        }

        public static Binding inflate(LayoutInflater inflater) {
            return new Binding(inflater.inflate(R.layout.v820_main_title_tab, null, false));
        }

        public LinearLayout getRoot() {
            return rootView;
        }
    }
}
