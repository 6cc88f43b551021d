/*
 * Shows a person's job details: an optional main-duty text with an arrow that expands and
 * collapses it, and a RecyclerView of work entries. onActivityCreated inflates the binding and
 * runs initView, and setBean and update refresh the same views afterwards, so they depend on the
 * binding already existing. The adapter receives one list object, which update refills in place
 * before calling notifyDataSetChanged. TurnListener animates the duty text between three line
 * heights and its full height.
 */
package com.quaralia.app.v820.main.contact.personnel_details.job_information;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.databinding.WplPersonWorkDetailFragmentBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.app.v820.util.WaterMarkUtil;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonWorkDetailFragment extends FrmBaseFragment {
    WplPersonWorkDetailFragmentBinding binding;
    PersonWorkDetailAdapter mAdapter;
    /**
     * Sets the collapsed height in lines and is also the line count above which the arrow is
     * shown.
     */
    public final int maxLine = 3;


    public WplPersonWorkDetailFragmentBinding getBinding() {
        return binding;
    }

    public PersonWorkDetailAdapter getmAdapter() {
        return mAdapter;
    }

    public ContactPeopleDetailBean getBean() {
        return bean;
    }

    public List<ContactPeopleDetailBean.WorkInfo> getWorkinfos() {
        return workinfos;
    }

    /**
     * These start as empty defaults so initView works before setBean. setBean replaces bean, but
     * workinfos stays the same list instance.
     */
    ContactPeopleDetailBean bean = new ContactPeopleDetailBean();
    List<ContactPeopleDetailBean.WorkInfo> workinfos = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = WplPersonWorkDetailFragmentBinding.inflate(LayoutInflater.from(getContext()), null, false);
        View rootView = binding.getRoot();
        setLayout(rootView);
        initView();

    }

    public void initView() {
        //顶部导航栏
        pageControl.getNbBar().hide();
        WaterMarkUtil.showFrameLayoutWaterMark(binding.flWatermark);
        if (bean != null) {
            setWorkDuty();
            if (workinfos != null) {
                // Created from workinfos itself, the list that update later clears and refills.
                mAdapter = (PersonWorkDetailAdapter) F.adapter.newInstance("PersonWorkDetailAdapter", getContext(), workinfos);
                binding.rvWorkDetail.setLayoutManager(new LinearLayoutManager(getContext()));
                binding.rvWorkDetail.setAdapter(mAdapter);
            }
        }

        TextView text = binding.tvWorkDutyContent;
        // Fixes the height at three lines, e.g. 3 × 40 px = 120 px, so longer text is clipped
        // until it is expanded.
        text.setHeight(maxLine * text.getLineHeight());
        showTurnWhenLong();
        binding.ivTurnOverIcon.setOnClickListener(new TurnListener());
    }

    private void showTurnWhenLong() {
        TextView text = binding.tvWorkDutyContent;
        // Posted so the line count is read after layout, because before layout the TextView
        // reports zero lines.
        text.post(() -> binding.ivTurnOverIcon.setVisibility(text.getLineCount() > maxLine ? View.VISIBLE : View.GONE));
    }


    @Override
    public void onDestroy() {
        if (pageControl != null) {
            pageControl = null;
        }
        // Lets the adapter release its own resources before the reference is dropped.
        if (mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter = null;
        }
        super.onDestroy();
    }

    public void setWorkDuty() {
        //先设置主要职责
        String responsibilitiy = bean.getResponsibilitiy();
        // A null or empty responsibility hides both the label and the content.
        if (TextUtils.isEmpty(responsibilitiy)) {
            binding.tvWorkDuty.setVisibility(View.GONE);
            binding.tvWorkDutyContent.setVisibility(View.GONE);
        } else {
            binding.tvWorkDuty.setVisibility(View.VISIBLE);
            binding.tvWorkDutyContent.setVisibility(View.VISIBLE);
            binding.tvWorkDutyContent.setText(responsibilitiy);
        }
    }

    public void update() {
        setWorkDuty();
        showTurnWhenLong();
        //先判断adapter和list
        if (mAdapter != null && bean.getWorkinfos() != null) {
            workinfos.clear();
            workinfos.addAll(bean.getWorkinfos());
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setBean(ContactPeopleDetailBean bean) {
        this.bean = bean;
        update();

    }

    public class TurnListener implements View.OnClickListener {
        /**
         * Starts false to match the collapsed height set in initView, and each click flips it
         * before the direction is chosen.
         */
        boolean isExpand;

        @Override
        public void onClick(View view) {

            isExpand = !isExpand;
            TextView text = binding.tvWorkDutyContent;
            ImageView turn = binding.ivTurnOverIcon;
            // Stops a running height animation so the current height becomes the new starting
            // point.
            text.clearAnimation();

            int startHight = text.getHeight();
            int tempHight = 0;
            if (isExpand) {
                //展开
                tempHight = text.getLineHeight() * text.getLineCount() - startHight;
                RotateAnimation rotate = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);//箭头的旋转
                rotate.setDuration(200);
                // Fill-after holds the arrow at 180 degrees while expanded, and the reverse
                // rotation returns it to 0.
                rotate.setFillAfter(true);
                turn.startAnimation(rotate);
            } else {
                //折叠
                tempHight = text.getLineHeight() * maxLine - startHight;
                RotateAnimation rotate = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);//箭头的旋转
                rotate.setDuration(200);
                rotate.setFillAfter(true);
                turn.startAnimation(rotate);

            }
            // Copied to an effectively final local so the anonymous Animation can capture it.
            int finalTempHight = tempHight;
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Height moves from startHight toward startHight plus the change as
                    // interpolatedTime runs from 0 to 1 over 200 ms.
                    text.setHeight((int) (startHight + finalTempHight * interpolatedTime));
                }
            };
            animation.setDuration(200);
            text.startAnimation(animation);
        }


    }
}
