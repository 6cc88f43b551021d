/*
 * Shows the configured modules as a swipeable grid card. The model supplies the module list and
 * the grid size, which is 3 columns by 4 rows unless changed. initAdapter cuts the list into pages
 * of rowCount × spanCount items and wraps each page in its own SQ_ModuleCardPagerView inside a
 * ViewPager. Below the pager, a row of small bars marks the current page. The model's response
 * callback rebuilds every page, and onDestroy drops the model, the indicator row and the page
 * control.
 */
package com.quaralia.workarea.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.util.OpenModuleUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.quaralia.ui.widget.viewpager.ViewPagerAdapter;
import com.quaralia.workarea.R;
import com.quaralia.workarea.bean.SQ_ModuleBean;

import java.util.ArrayList;
import java.util.List;

public class SQ_ModuleCard extends SQ_CardView implements OnResponseListener, RvItemClick.OnRvItemClickListener {
    public IPageControl pageControl;
    public View rootView;
    public ViewPager vp;
    public ViewPagerAdapter vpAdapter;
    public SQ_ModuleCardModel model;
    public LinearLayout llPoint;
    public RefreshTip refreshTip;
    public OpenModuleUtil openModuleUtil;

    public SQ_ModuleCard(IPageControl control, RefreshTip refreshTip) {
        // The card is built on the page control's context; pageControl is kept for sp-to-px sizing
        // and the activity check in onItemClick.
        super(control.getContext());
        this.pageControl=control;
        this.refreshTip = refreshTip;
        model=new SQ_ModuleCardModel();
        model.setOnResponseListener(this);
        initModuleView();
        initAdapter();
    }

    public void initModuleView() {
        // Inflated without a parent, then attached to the card body by addContent at the end of
        // this method.
        rootView=LayoutInflater.from(getContext()).inflate(R.layout.sq_module_card,null);
        llPoint=rootView.findViewById(R.id.ll_point);
        vp=rootView.findViewById(R.id.vp_module);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Recolours one indicator bar per page, blue for the selected index and the line
                // colour for the rest, matching the bars addPageFooter creates.
                for (int j = 0; j < llPoint.getChildCount(); j++) {

                    if (j == i) {
                        llPoint.getChildAt(j).setBackgroundResource(R.color.text_blue);
                    } else {
                        llPoint.getChildAt(j).setBackgroundResource(R.color.line);

                    }



                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        addContent(rootView, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onResponse(Object data) {
        // Any model response rebuilds all pages from the current data.
        initAdapter();
    }

    public void initAdapter() {
        // The current page is remembered so a rebuild stays on the same page instead of jumping
        // back to page 0.
        int curItem = 0;
        if (vp != null) {
            curItem = vp.getCurrentItem();
        }
        int pageCount=getPageCount();
        List<ViewPagerAdapter.IPagerView> list=new ArrayList<>();
        if (pageCount>0){
            for (int i = 0; i < pageCount; i++) {
                List<SQ_ModuleBean> dataList=getDataByIndex(i);
                int span=model.getSpanCount();
                // With a single page, the column count shrinks to the item count (2 items with
                // span 3 give 2 columns), and CENTER gravity then centres the short grid.
                if (pageCount==1){
                    span=getRealSpanCount(dataList.size());
                }
                SQ_ModuleCardPagerView view=new SQ_ModuleCardPagerView(
                        getContext(),span);
                view.setRootViewGravity(pageCount==1 ? Gravity.CENTER : Gravity.TOP);
                view.initAdapter(dataList,this);
                list.add(view);
            }
        }
        vpAdapter = new ViewPagerAdapter(list);
        vp.setAdapter(vpAdapter);
        // pageCount - 1 keeps every page alive; for 0 or 1 pages the value is below 1, and
        // ViewPager falls back to its default limit.
        vp.setOffscreenPageLimit(pageCount - 1);
        vp.setCurrentItem(curItem);
        // The footer uses the item the pager actually settled on, since ViewPager clamps
        // setCurrentItem to the available pages.
        addPageFooter(pageCount,vp.getCurrentItem());
    }

    /**
     * Draws one 5×2 sp bar per page with a 3 sp gap after every bar except the last; with one page
     * or none the row stays empty.
     */
    public void addPageFooter(int pageCount,int curItem) {
        llPoint.removeAllViews();
        if (pageCount > 1) {
            int width=DensityUtil.sp2px(pageControl.getContext(),5);
            int height=DensityUtil.sp2px(pageControl.getContext(),2);
            int margin=DensityUtil.sp2px(pageControl.getContext(),3);
            for (int i = 0; i < pageCount; i++) {
                LinearLayout ll=new LinearLayout(getContext());
                LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(width,height);
                if (i==curItem){
                    ll.setBackgroundResource(R.color.text_blue);
                }else {
                    ll.setBackgroundResource(R.color.line);
                }
                if (i!=pageCount-1){
                    param.setMargins(0,0,margin,0);
                }
                ll.setLayoutParams(param);
                llPoint.addView(ll);
            }
        }
    }

    public List<SQ_ModuleBean> getDataByIndex(int index) {
        // Items per page are rows × columns. With 3 × 4 = 12 and 14 items, index 1 gives start 12
        // and end 24, clipped to 14, so the page holds 2 items; the sublist is copied into a new
        // list.
        int size=model.getRowCount() * model.getSpanCount();
        int start=size * index;
        int end=start + size;
        end=end > model.getDataList().size() ? model.getDataList().size() : end;
        return new ArrayList(model.getDataList().subList(start, end));
    }
    public int getRealSpanCount(int dataSize) {
        int span=model.getSpanCount();
        if (dataSize<span && dataSize>0){
            span=dataSize;
        }
        return span;
    }
    public int getPageCount() {
        // Ceiling division: 14 items / 12 per page is 1 with 12 < 14, so the count becomes 2; 0
        // items give 0 pages.
        int divide=model.getRowCount() * model.getSpanCount();
        int count=0;
        List<SQ_ModuleBean> list=model.getDataList();
        count=list.size() / divide;
        if (divide * count < list.size()) {
            count++;
        }
        return count;
    }
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int pos) {
        if (!pageControl.getActivity().isFinishing() && model.getDataList() != null && vp != null) {
            model.getRowCount();
            model.getSpanCount();
            vp.getCurrentItem();
        }
    }

    /**
     * Detaches the card from the model's callback and clears the held references, so initAdapter
     * and the paging helpers must not be called afterwards.
     */
    public void onDestroy() {
        if (model != null) {
            if (model.listener != null) {
                model.listener = null;
            }
            model=null;
        }
        if (llPoint!=null){
            llPoint.removeAllViews();
            llPoint=null;
        }
        if (rootView != null) {
            rootView=null;
        }
        if (pageControl!=null){
            pageControl=null;
        }
    }

    /**
     * Callback handed in through the constructor and stored in refreshTip.
     */
    public interface RefreshTip {
        void onRefreshTip(Object data);
    }
}
