package com.quaralia.ui.baseactivity.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quaralia.ui.R;

/**
 * Tappable search box placed between a page's nav bar and its content. The keyword box takes no
 * input; a tap anywhere on the bar runs the listener given to setOnClick.
 */
public class FrmSearchBar {
    public RelativeLayout rlSearch;
    public EditText etKeyWord;

    public FrmSearchBar(IPageControl pageControl) {
        ViewGroup content = pageControl.getBaseContent();
        ViewGroup page = (ViewGroup) content.getParent();
        rlSearch = (RelativeLayout) LayoutInflater.from(pageControl.getContext()).inflate(R.layout.ui_search_bar, page, false);
        page.addView(rlSearch, page.indexOfChild(content));
        etKeyWord = rlSearch.findViewById(R.id.ui_search_key);
    }

    public void setOnClick(View.OnClickListener listener) {
        rlSearch.setOnClickListener(listener);
        rlSearch.findViewById(R.id.llSearch).setOnClickListener(listener);
        etKeyWord.setOnClickListener(listener);
    }
}
