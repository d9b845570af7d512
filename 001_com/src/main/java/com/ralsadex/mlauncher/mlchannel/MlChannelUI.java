package com.ralsadex.mlauncher.mlchannel;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ralsadex.cyberui.CyberUI;

/**
 * The channel page's home UI, which MlChannelActivity creates by name: the classic home opened at
 * the channel (tab) that the scene desktop's channel card names in its "tabName" extra, as the
 * classic home opens the tab of its own "targetTAB" extra.
 */
public class MlChannelUI extends CyberUI {

    public MlChannelUI(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getHostActivity().getIntent();
        if (intent != null && intent.hasExtra("tabName")) {
            intent.putExtra("targetTAB", intent.getStringExtra("tabName"));
        }
        super.onCreate(savedInstanceState);
    }
}
