/*
 * Displays the service agreement when the "type" extra is "0" and the privacy clause otherwise,
 * sets the matching title, and renders the chosen asset's text as HTML in tvContent.
 * readAgreementText uses the same type rule to pick the asset file, reads the whole file and tries
 * to parse it as JSON before returning it.
 */
package com.quaralia.workarea.suqian.acty;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.databinding.SyddPrivacyActivityBinding;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 隐私条款
 */
public class SyddPrivacyActivity extends FrmBaseActivity {

    protected SyddPrivacyActivityBinding binding;

    /**
     * Any value other than "0" selects the privacy clause, including null when the extra is
     * absent.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SyddPrivacyActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        type = getIntent().getStringExtra("type");
        if (TextUtils.equals("0", type)) {
            pageControl.setTitle(getString(R.string.service_title));
        } else {
            pageControl.setTitle(getString(R.string.privacy_title));
        }
        // An empty string from a failed read leaves the view empty.
        binding.tvContent.setText(Html.fromHtml(readAgreementText(pageControl.getContext(), type)));
    }

    /**
     * Returns "" if the asset cannot be read. If the file is not a JSON object, the JSONException
     * leaves text holding the raw file text, and that is returned.
     */
    private static String readAgreementText(Context context, String type) {
        String text = "";
        AssetManager assetManager = context.getResources().getAssets();
        try {
            InputStream ins;
            if(TextUtils.equals("0",type)){
                ins = assetManager.open("service_agreement_text.html");
            }else{
                ins = assetManager.open("privacy_clause_text.html");
            }

            // The buffer is sized from available() and filled by a single read. The bytes are
            // decoded with the platform default charset.
            byte[] buffer = new byte[ins.available()];
            ins.read(buffer);
            ins.close();
            text = new String(buffer);
            JSONObject paramsObj = new JSONObject(text);

            // When parsing succeeds, toString re-serialises the JSON object, so the compact JSON
            // form is returned instead of the raw file text.
            text = paramsObj.toString();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return text;
    }
}
