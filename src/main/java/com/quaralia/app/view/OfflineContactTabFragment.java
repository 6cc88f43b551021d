package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The offline organisation as a main tab: no back button; the path line leads up.
 */
public class OfflineContactTabFragment extends OfflineContactFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageControl.getNbBar().hideNbBack();
    }
}
