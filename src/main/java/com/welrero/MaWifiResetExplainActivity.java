package com.welrero;

import android.os.Bundle;

import com.tech.util.ViewUtil;

/**
 * Wi-Fi reset explained: how to reset a camera's Wi-Fi. "I know" and back return to help.
 */
public class MaWifiResetExplainActivity extends MaHelpPageActivity {
    public MaWifiResetExplainActivity()
    {
        super(R.layout.activity_ma_wifi_reset_explain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.setViewListenerEx(this, R.id.btn_know, m_clickListener);
    }
}
