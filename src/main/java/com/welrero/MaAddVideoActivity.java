/*
 * Shows a searching animation while Wi-Fi scans repeat until a network whose trimmed SSID is
 * exactly "MAIPC" or "maipc" turns up, then stops the animation, changes the status text and lets
 * a tap on the search view open MaVideoConfigActivity. The broadcast receiver sets m_bIsSearchOk,
 * and the search view's click handler reads it, so taps before a match do nothing. The RESET_WIFI
 * extra picks the layout, is passed on to the configuration screen and decides where the back
 * button leads.
 */
package com.welrero;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tech.custom.SearchView;
import com.tech.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MaAddVideoActivity extends MaBaseActivity
{
    private final String TAG = "Activity_" + getClass().getSimpleName();

    List<ScanResult> m_wifiList;
    WifiManager m_wifiManager;
    WifiReceiver m_receiverWifi;
    TextView m_tvStatus;
    SearchView m_searchView;
    StringBuilder sb = new StringBuilder();
    /**
     * Collects the SSID of every non-matching result across all scan rounds, so the same network
     * is added again on each round.
     */
    ArrayList<String> m_listWifiSsid = new ArrayList<String>();
    /**
     * Set only by the receiver and never reset here; once true, scanning stops and the search view
     * click is enabled.
     */
    boolean m_bIsSearchOk = false;
    boolean m_bIsResetWifi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false, which gives the normal add-device layout.
        m_bIsResetWifi = getIntent().getBooleanExtra("RESET_WIFI", false);
        if (m_bIsResetWifi == true)
        {
            setContentView(R.layout.activity_ma_reset_wifi);
        }
        else
        {
            setContentView(R.layout.activity_ma_add_video);
        }

        // Both layouts must contain tv_status and sv_search, because the same lookups run
        // whichever layout was set.
        m_tvStatus = (TextView) findViewById(R.id.tv_status);
        m_searchView = (SearchView) findViewById(R.id.sv_search);
        m_searchView.start();
        m_searchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent;
                if (m_bIsSearchOk == true)
                {
                    SharedPreferences spSave = getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
                    boolean bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false);
                    // In experience mode the match is found but the user only gets a toast and
                    // stays on this screen.
                    if (bIsExperience == true)
                    {
                        Toast.makeText(MaAddVideoActivity.this, getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if (m_bIsResetWifi == true)
                        {
                            Log.d(TAG, "Reset wifi");
                        }
                        intent = new Intent();
                        intent.setClass(MaAddVideoActivity.this, MaVideoConfigActivity.class);
                        intent.putExtra("RESET_WIFI", m_bIsResetWifi);
                        // The user id and password go on as empty strings.
                        intent.putExtra("USERID", "");
                        intent.putExtra("USERPSW", "");
                        MaAddVideoActivity.this.startActivity(intent);
                        // Finishing here means Back on the configuration screen does not return to
                        // this scan screen.
                        finish();
                    }

                    Log.d(TAG, "Go next Activty");
                }
            }
        });

        m_wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        m_receiverWifi = new WifiReceiver();
        // The receiver is registered before startScan so the first batch of results is caught.
        registerReceiver(m_receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        m_wifiManager.startScan();
        Log.d(TAG, "Starting Scan...");

        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_help, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_help2, m_clickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Intent intent;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // A repeat count of 0 acts on the first press only, so holding Back does not start
                // MaAddActivity several times.
                if (0 == event.getRepeatCount())
                {
                    intent = new Intent();
                    // Unlike btn_back, the hardware Back key goes to MaAddActivity even in reset
                    // mode.
                    intent.setClass(MaAddVideoActivity.this, MaAddActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                break;
            default:
                break;
        }

        // Returns false, reporting the key as not consumed.
        return false;
    };

    public final View.OnClickListener m_clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            switch (v.getId())
            {
                case R.id.layout_manager:
                case R.id.layout_manager2:
                    intent.setClass(MaAddVideoActivity.this, MaManagerActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.layout_help:
                case R.id.layout_help2:
                    intent.setClass(MaAddVideoActivity.this, MaHelpActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.btn_back:
                    // In reset mode the back button returns to MaFunctionSettingActivity instead
                    // of MaAddActivity.
                    if (m_bIsResetWifi == true)
                    {
                        intent.setClass(MaAddVideoActivity.this, MaFunctionSettingActivity.class);
                    }
                    else
                    {
                        intent.setClass(MaAddVideoActivity.this, MaAddActivity.class);
                    }
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
            }
        }
    };

    class WifiReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context c, Intent intent)
        {
            m_wifiList = m_wifiManager.getScanResults();
            for (int i = 0; i < m_wifiList.size(); i++)
            {
                // Matching is case-sensitive apart from the two listed spellings, so a network
                // named "Maipc" is not accepted.
                if ((m_wifiList.get(i).SSID.trim().equals("MAIPC") == true) || (m_wifiList.get(i).SSID.trim().equals("maipc") == true))
                {
                    Log.d(TAG, "wifiList.get(i).SSID = " + m_wifiList.get(i).SSID);
                    m_bIsSearchOk = true;
                }
                else
                {
                    m_listWifiSsid.add(m_wifiList.get(i).SSID);
                }
            }

            // Every result set without a match starts another scan, so scanning runs in a loop
            // until a match or until onPause unregisters the receiver.
            if (m_bIsSearchOk == false)
            {
                m_wifiManager.startScan();
            }
            else
            {
                // The animation stops and the status text changes once, on the first result set
                // that contains a match.
                m_searchView.stop();
                m_tvStatus.setText(getString(R.string.add_video_config));
            }
        }
    }

    @Override
    protected void onResume()
    {
        registerReceiver(m_receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Unregistering on pause stops the rescan loop; onResume registers the receiver again.
        unregisterReceiver(m_receiverWifi);
        super.onPause();
    }
}
