/*
 * Search variant of the bar. The super constructor has already wired back, title and right slots
 * and applied the theme. This class then adds the keyword box left of the right group, hides back
 * and title, and turns right text slot 0 into cancel. Search margins come from the current theme.
 * When a listener exists, it rewires cancel and hooks the keyboard search action and text changes.
 */
package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quaralia.ui.R;

/**
 * Navigation bar of a search page: a keyword box in place of the title and a cancel text in the
 * first right slot. The search key sends onNbSearch, emptying the box sends onNbSearchClear and
 * cancel sends onNbBack.
 */
public class NbControl_Search extends NbControl {
    public EditText etKeyWord;

    public NbControl_Search(Context context, INbOnClick onClick) {
        super(context, onClick);
        // Inflated against nbRoot so the params are RelativeLayout.LayoutParams, which the cast
        // below relies on. The box is not attached yet, so rules can be added first.
        View box = LayoutInflater.from(context).inflate(R.layout.ui_nb_search_box, holder.nbRoot, false);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) box.getLayoutParams();
        // START_OF serves RTL-aware layout and LEFT_OF serves older resolution, so the box ends at
        // the right group either way.
        lp.addRule(RelativeLayout.START_OF, R.id.nb_right);
        lp.addRule(RelativeLayout.LEFT_OF, R.id.nb_right);
        holder.nbRoot.addView(box, lp);
        hideNbBack();
        holder.nbTitle.setVisibility(View.GONE);
        holder.nbRightTvs[0].setVisibility(View.VISIBLE);
        // Uses the platform string, so the label follows the system language.
        holder.nbRightTvs[0].setText(android.R.string.cancel);
        etKeyWord = box.findViewById(R.id.ui_search_key);
        View clear = box.findViewById(R.id.ui_search_clear);
        // Emptying the box fires afterTextChanged below, which hides this button and sends
        // onNbSearchClear when a listener is set.
        clear.setOnClickListener(v -> etKeyWord.setText(""));
        ThemeBean theme = ThemeControl.getInstance().getCurrentTheme();
        if (theme != null && theme.nbMarginBean != null) {
            NbMarginBean m = theme.nbMarginBean;
            setMargin(box, m.searchRootleftMargin, m.searchRootRightMargin);
            setMargin(box.findViewById(R.id.ui_search_icon), m.searchIconleftMargin, m.searchIconRightMargin);
            setMargin(holder.nbRightTvs[0], m.searchCancleLeftMargin, -1);
        }
        // Without a listener the box still takes input and the clear button still empties it, but
        // no search, clear or cancel events are sent.
        if (onClick == null) {
            return;
        }
        // Replaces the listener set by the super constructor, which would have sent onNbRight(v,
        // 0) for this slot.
        holder.nbRightTvs[0].setOnClickListener(v -> onClick.onNbBack());
        etKeyWord.setOnEditorActionListener((v, actionId, event) -> {
            // Triggers on the keyboard's search action, or on a hardware Enter key-down (the up
            // event is ignored, so it fires once). The keyboard is hidden first and the keyword is
            // trimmed, so "  tea " is sent as "tea". Returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(etKeyWord.getWindowToken(), 0);
                onClick.onNbSearch(etKeyWord.getText().toString().trim());
                return true;
            }
            return false;
        });
        etKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Each time the text becomes empty, whether by typing or by
                // the clear button, the clear button is hidden and onNbSearchClear is sent again.
                clear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                if (TextUtils.isEmpty(s)) {
                    onClick.onNbSearchClear();
                }
            }
        });
    }
}
