/*
 * Moves a camera device from its own access point onto the Wi-Fi network the phone is using. Scans
 * watch for the device network, and the configure button switches the phone onto it, shows a 60
 * second progress bar and listens for connectivity changes. About 20 s after the phone reaches the
 * device network, a timer task starts the native handle. Its replies arrive in NMCallBack and
 * drive a chain of read, change and send-back parameter requests that ends in a reboot, after
 * which the phone's saved network is enabled again. When the bar ends, the step button opens
 * function settings or, if the device's centre account matches the one passed in, asks CmsManage
 * to update the operator and closes once m_handler gets both replies.
 */
package com.welrero;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeto.api.NetCore;
import com.elrolix.manage.CmsManage;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.io.ReverseDataInput;
import com.tech.io.ReverseDataOutput;
import com.tech.struct.StructFtpInfo;
import com.tech.struct.StructHeader;
import com.tech.struct.StructMainPanelPara;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructNetworkPara;
import com.tech.struct.StructWifiNetworkPara;
import com.tech.util.ButtonUtil;
import com.tech.util.ViewUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaVideoConfigActivity extends MaBaseActivity {
    /**
     * Used as the log tag and also as the wake lock tag in onResume.
     */
    private final String TAG = "Activity_" + getClass().getSimpleName();
    /**
     * Request code for the capture screen; onActivityResult reads USERID and USERPSW only for this
     * code and RESULT_OK.
     */
    private static final int SCANNING_REQUEST_CODE = 1;

    /**
     * Native handle: opened in onCreate, started in TaskChange, stopped on the reboot reply and
     * closed in onDestroy, after the timers that use it are cancelled.
     */
    private long m_hNetManage;

    private String m_strUserId = "";

    /**
     * Name of the network the phone was on when the screen opened, with the surrounding quotes
     * removed; changeWifiToIpc uses it to find that network's saved configuration.
     */
    private String m_strSsid;
    /**
     * Saved configuration of the phone's original network, found in changeWifiToIpc and enabled
     * again when the device confirms its reboot.
     */
    WifiConfiguration m_wifiConfiguration;
    /**
     * Saved configuration named MAIPC, used only when adding a new device network fails.
     */
    WifiConfiguration m_wifiMaIpcConfiguration;

    /**
     * Account from the starting intent or the capture result; written into the GSM module block
     * and compared with the device's centre ID on the step button.
     */
    String m_strCmsID = "";
    String m_strCmsPsw = "";
    /**
     * Word that follows "KeyMgmt: " in the saved configuration's text, taken in changeWifiToIpc.
     */
    String m_strKeyMgmt = "";

    StructFtpInfo m_stFtpInfo;
    StructNetInfo m_stNetInfo;

    WifiManager m_wifiManager;
    List<ScanResult> m_wifiList;

    WifiReceiver m_receiverWifi;
    EditText m_etSSID;
    EditText m_etPassword;
    TextView m_tvStep;
    CheckBox m_cbShowPsw;
    ProgressBar m_pbTime;

    LinearLayout m_layoutConfig;
    Button m_btnStep;
    Button m_btnConfig;

    /**
     * Gates both configure paths: it is set by WifiReceiver once the device network is seen, and
     * set at start in reset mode, where no scan runs.
     */
    boolean m_bIsHadMaIpc;

    NetworkReceiver m_networkReceiver;
    Timer m_timer;
    /**
     * The receiver's current 20 s delay task and its timer, cancelled and replaced each time the
     * device network is reached again.
     */
    TaskChange m_taskChange;
    Timer m_timerFinish;
    TaskFinish m_taskFinish;

    /**
     * Centre ID and password read from the device's network block in NMCallBack, then checked
     * against the account on the step button.
     */
    String m_strDeviceID;
    String m_strDevicePsw;

    private LoadingDialog m_dialogWait;

    private PowerManager.WakeLock m_wakeLock;

    /**
     * Chain position: 0 before any block is sent, then set to 1, 2 or 3 after sending the main
     * panel, network or Wi-Fi block; the next 0xA101 reply reads it to choose the next request.
     */
    int m_nSetParaStep = 0;

    /**
     * Set when ThreadTime posts its final message; until then the step button does nothing.
     */
    boolean m_bIsConfigFinish = false;

    boolean m_bIsCancel = false;

    /**
     * Reset mode from the RESET_WIFI extra: no scanning, the device is assumed present, TaskChange
     * asks for the network block instead of setting alarm status, and the step button leads to
     * function settings.
     */
    boolean m_bIsResetWifi = false;
    /**
     * True makes the configure button call changeWifiToIpc; false makes it open the capture
     * screen. onCreate, a capture result and a failed account check change it.
     */
    boolean m_bIsStartConfig = false;

    /**
     * 连接成功标志
     */
    boolean m_bIsConnectMaIpc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ma_video_config);

        // Shown while the operator update runs; dismissed when the unread info reply arrives.
        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setText(getString(R.string.all_loading));

        m_layoutConfig = (LinearLayout) findViewById(R.id.layout_config);
        m_pbTime = (ProgressBar) findViewById(R.id.pb_time);
        m_cbShowPsw = (CheckBox) findViewById(R.id.cb_showPsw);

        // 初始化数据
        m_hNetManage = NetCore.NMOpenHandle(0);
        // Passes this activity as the callback target of the handle; NMCallBack parses the reply
        // buffers.
        NetCore.NMSetCallBack(m_hNetManage, this);

        Intent intent = getIntent();

        m_bIsResetWifi = intent.getBooleanExtra("RESET_WIFI", false);

        m_wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        // getSSID quotes names that decode as text, so the value is split on the quote mark.
        // Example: "\"Home\"" gives ["", "Home"] and rs[1] is kept; an unquoted name gives one
        // element, kept as it is.
        String strSsid = m_wifiManager.getConnectionInfo().getSSID();
        String[] rs = strSsid.split("\"");

        Log.d(TAG, "strSsid = " + strSsid + ", len rs = " + rs.length);

        if (rs.length == 1) {
            m_strSsid = rs[0];
        } else {
            m_strSsid = rs[1];
        }

        m_tvStep = (TextView) findViewById(R.id.tv_step);
        m_tvStep.setText(R.string.video_config_setp_id);

        m_etSSID = (EditText) findViewById(R.id.et_SSID);
        m_etPassword = (EditText) findViewById(R.id.et_PSW);
        m_etSSID.setText(m_strSsid);

        m_stFtpInfo = new StructFtpInfo();
        m_stNetInfo = new StructNetInfo();

        // Created here because onDestroy cancels it without a null check.
        m_timerFinish = new Timer();

        // 显示wifi密码
        m_cbShowPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean bIsChecked) {
                if (bIsChecked) {
                    // Visible variation shows the typed password; the other branch restores masked
                    // text input.
                    m_etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    m_etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
        m_btnStep = ButtonUtil.setButtonListenerEx(this, R.id.btn_step, m_clickListener);
        m_btnConfig = ButtonUtil.setButtonListenerEx(this, R.id.btn_config,
                m_clickListener);

        // Only normal mode creates a WifiReceiver, so onResume and onPause register it only
        // outside reset mode, where the field stays null.
        if (m_bIsResetWifi) {
            m_btnConfig.setText(R.string.reset_wifi_title);
            m_bIsHadMaIpc = true;
        } else {
            m_btnConfig.setText(R.string.scan_title);
            m_receiverWifi = new WifiReceiver();
            registerReceiver(m_receiverWifi, new IntentFilter(
                    WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            m_wifiManager.startScan();
        }

        Log.d(TAG, intent.getStringExtra("USERID"));
        Log.d(TAG, "USERPSW received");

        m_strCmsID = intent.getStringExtra("USERID");
        // Credentials may also be replaced later by the capture screen's result.
        m_strCmsPsw = intent.getStringExtra("USERPSW");

        // 免扫码配网
        m_bIsStartConfig = true;
        // The capture step is skipped from the start: with m_bIsStartConfig true the configure
        // button goes straight to changeWifiToIpc.
        m_btnConfig.setText(getString(R.string.video_config_start));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 保持屏幕常亮
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Acquired on every resume and released on every pause, so the lock is never held across a
        // pause.
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                TAG);
        m_wakeLock.acquire();

        // 注册wifi搜索事件
        if (!m_bIsResetWifi) {
            registerReceiver(m_receiverWifi, new IntentFilter(
                    WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
    }

    @Override
    protected void onPause() {
        // 反注册wifi搜索事件
        if (!m_bIsResetWifi) {
            // Pairs with the registration in onResume; in reset mode neither happens.
            unregisterReceiver(m_receiverWifi);
        }
        // 取消保持屏幕常亮
        if (m_wakeLock != null) {
            m_wakeLock.release();
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }
        return false;
    }

    // 点击事件监听
    public final View.OnClickListener m_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Dispatches on the clicked view's ID; the back, step and configure buttons are bound
            // in onCreate.
            switch (v.getId()) {
                case R.id.btn_back:
                    // The mode flag is passed back, and the screen returned to depends on it.
                    intent.putExtra("RESET_WIFI", m_bIsResetWifi);
                    if (m_bIsResetWifi) {
                        intent.setClass(MaVideoConfigActivity.this, MaAddVideoActivity.class);
                    } else {
                        intent.setClass(MaVideoConfigActivity.this, MaAddActivity.class);
                    }
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.btn_config:
                    // Both modes need the device network to be known first; without it only a
                    // toast appears and nothing else changes.
                    if (m_bIsResetWifi) {
                        if (m_bIsHadMaIpc) {
                            changeWifiToIpc();
                        } else {
                            Toast.makeText(MaVideoConfigActivity.this,
                                    getString(R.string.video_config_not_find),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (m_bIsStartConfig) {
                            // 启动配网
                            if (m_bIsHadMaIpc) {
                                changeWifiToIpc();
                            } else {
                                Toast.makeText(MaVideoConfigActivity.this,
                                        getString(R.string.video_config_not_find),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The capture screen returns the account, which onActivityResult
                            // stores before setting m_bIsStartConfig.
                            intent.setClass(MaVideoConfigActivity.this, MaMipcaCaptureActivity.class);
                            startActivityForResult(intent, SCANNING_REQUEST_CODE);
                        }
                    }
                    break;
                case R.id.btn_step:
                    // 判断是否需要修改操作者账号密码
                    if (m_bIsConfigFinish) {
                        if (m_bIsResetWifi) {
                            // 跳转至功能设置界面
                            intent.setClass(MaVideoConfigActivity.this,
                                    MaFunctionSettingActivity.class);
                            intent.putExtra("RESET_WIFI", m_bIsResetWifi);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        } else {
                            // The device block's centre ID and password must both equal the
                            // account in use. Example: account "u1" with device ID "u1" and
                            // matching passwords sends the update; device ID "u2" shows the toast
                            // and resets the form.
                            if (m_strDeviceID != null && m_strDeviceID.equals(m_strCmsID)
                                    && m_strDevicePsw.equals(m_strCmsPsw)) {
                                m_dialogWait.show();
                                // m_handler takes the reply, then requests unread info, whose
                                // reply closes the screen.
                                CmsManage.getSingleton().modifyMultiOperator(m_handler, m_strCmsID,
                                        m_strCmsPsw);
                            } else {
                                Toast.makeText(MaVideoConfigActivity.this,
                                        getString(R.string.login_name_wrong), Toast.LENGTH_SHORT)
                                        .show();
                                Log.d(TAG, "m_strDeviceID = " + m_strDeviceID);
                                Log.d(TAG, "m_strCmsID = " + m_strCmsID);

                                // Returns the form to its starting state: inputs open, progress
                                // hidden, and the configure button now opens the capture screen.
                                m_layoutConfig.setVisibility(View.GONE);
                                m_btnConfig.setEnabled(true);
                                m_etSSID.setEnabled(true);
                                m_etPassword.setEnabled(true);
                                m_bIsStartConfig = false;
                                m_btnConfig.setText(R.string.scan_title);
                            }
                        }
                    }
                    break;
                case R.id.layout_manager:
                    intent.setClass(MaVideoConfigActivity.this, MaManagerActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.layout_help:
                    intent.setClass(MaVideoConfigActivity.this, MaHelpActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    // UI消息处理程序
    Handler m_handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 carries elapsed seconds (1 to 60) for the bar, 2 marks the end of the wait, and
            // the two CmsManage messages finish the operator update.
            if (msg.what == 1) {
                m_pbTime.setProgress(msg.arg1);
            } else if (msg.what == 2) {
                m_btnStep.setText(getString(R.string.all_finish));
                m_bIsConfigFinish = true;
            } else if (msg.what == MsgDefined.MSG_CLIENT_MANAGE_USER_ADD_DEV) {
                // Second step of the operator update; its reply is handled in the next branch.
                CmsManage.getSingleton().getOnlineDevUnReadInfo(m_handler);
            } else if (msg.what == MsgDefined.MSG_CLIENT_GET_ONLINE_DEV_UNREAD_INFO) {
                // 操作者账号修改完成
                m_dialogWait.dismiss();
                finish();
            }
        }
    };

    /**
     * Runs for every reply from the native handle opened in onCreate. The steps m_nSetParaStep 1,
     * 2 and 3 form a chain: each parameter block is read, changed and sent back, and the device's
     * 0xA101 answer then requests the next block. The order is main panel, then network, then
     * Wi-Fi, then reboot.
     */
    public void NMCallBack(final byte[] buf) {
        Log.d(TAG, "data = " + buf.length);

        // The header and body are read from one stream, so body reads start just after the header.
        InputStream inStream = new ByteArrayInputStream(buf);
        DataInput in = new ReverseDataInput(new DataInputStream(inStream));

        StructHeader stHeader = new StructHeader();
        Message msg = new Message();
        try {
            stHeader.readObject(in);

            // A length of 0xFFFF is logged as a timeout and the body is not read.
            if (stHeader.getLength() == 0xFFFF) {
                Log.i(TAG, "CMD 0x" + Integer.toHexString(stHeader.getCommand()) + "timeout");
            } else {
                switch (stHeader.getCommand()) {
                    // The block type is told apart only by its length against each struct's size;
                    // a length matching none of them is ignored and m_nSetParaStep is left
                    // unchanged.
                    case 0x9101:
                        // 按数据长度区分参数类型

                        if (stHeader.getLength() == StructNetworkPara.getSize()) {
                            StructNetworkPara stNetworkPara = new StructNetworkPara();
                            stNetworkPara.readObject(in);

                            // FTP设置
                            StructNetworkPara.TypeFtp ftp = stNetworkPara.getFtp();
                            // FTP server and centre domain are both pointed at
                            // MaApplication.getIP().
                            ftp.setServer(MaApplication.getIP());
                            ftp.setAccount("camvideo");
                            ftp.setPassword("FTP_PASSWORD");

                            // 中心参数设置
                            StructNetworkPara.TypeFocusCenterPara focusCenter = stNetworkPara
                                    .getFocusCenter();
                            focusCenter.setFocusSw(1);
                            // Kept for the step button's account check.
                            m_strDeviceID = focusCenter.getDeviceId();
                            m_strDevicePsw = focusCenter.getPassword();
                            focusCenter.setMainRegDomain(MaApplication.getIP());

                            // 有线网络启用DHCP
                            StructNetworkPara.TypeNetworkDevice eth0Config = stNetworkPara
                                    .getEth0Config();
                            eth0Config.setDhcp(1);
                            // ORing keeps bits already set in the block and adds 0x912.
                            stNetworkPara.setChangeInfo(stNetworkPara.getChangeInfo() | 0x912);

                            // 下发参数
                            try {
                                ByteArrayOutputStream baos = stNetworkPara.getByteArrayOutputStream();
                                NetCore.NMSetNetworkPara(m_hNetManage, baos.toByteArray(),
                                        baos.size());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Step 2: the next 0xA101 reply asks for the Wi-Fi block.
                            m_nSetParaStep = 2;

                        } else if (stHeader.getLength() == StructWifiNetworkPara.getSize()) {
                            StructWifiNetworkPara stWifiNetworkPara = new StructWifiNetworkPara();
                            stWifiNetworkPara.readObject(in);

                            // 获取SSID和密码
                            stWifiNetworkPara.setSsid(m_etSSID.getText().toString());
                            stWifiNetworkPara.setKey(m_etPassword.getText().toString());
                            stWifiNetworkPara.setWifiSw(1);
                            stWifiNetworkPara.setWfecmd(0);
                            stWifiNetworkPara.setChangeInfo(stWifiNetworkPara.getChangeInfo()
                                    | 0x1ff);

                            // 下发参数
                            try {
                                ByteArrayOutputStream baos = stWifiNetworkPara.getByteArrayOutputStream();
                                NetCore.NMSetWifiNetworkPara(m_hNetManage, baos.toByteArray(),
                                        baos.size());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Step 3: the next 0xA101 reply reboots the device.
                            m_nSetParaStep = 3;
                        } else if (stHeader.getLength() == StructMainPanelPara.getSize()) {
                            Log.d(TAG, "StructMainPanelPara");
                            StructMainPanelPara stMainPanelPara = new StructMainPanelPara();
                            stMainPanelPara.readObject(in);

                            // 设置GSM模块
                            StructMainPanelPara.GsmModulePara gsmModule = stMainPanelPara
                                    .getGsmModule();
                            gsmModule.setGsmEnable((byte) 1);
                            gsmModule.setGprsEnable((byte) 1);
                            // The GSM module gets the same server IP as the other blocks, port
                            // 7974 and the account credentials.
                            gsmModule.setServerIP(MaApplication.getIP());
                            gsmModule.setServerPort((short) 7974);
                            gsmModule.setServerID(m_strCmsID);
                            gsmModule.setServerPwd(m_strCmsPsw);

                            stMainPanelPara.setChangeinfo1(stMainPanelPara.getChangeinfo1()
                                    | 0x1000);

                            // 下发参数
                            try {
                                ByteArrayOutputStream baos = stMainPanelPara.getByteArrayOutputStream();
                                NetCore.NMSetMainPanelPara(m_hNetManage, baos.toByteArray(),
                                        baos.size());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Step 1: the next 0xA101 reply asks for the network block.
                            m_nSetParaStep = 1;
                        }
                        break;
                    case 0xA101:
                        // CMD_S_DEV_PART_PARA
                        int s32Flag = in.readInt();

                        Log.d(TAG, "CMD_S_DEV_PART_PARA m_nSetParaStep = " + m_nSetParaStep + ", s32Flag = " + s32Flag);

                        // Normal flow: main panel sent, step 1, 0xA101, network block requested,
                        // sent, step 2, 0xA101, Wi-Fi block requested, sent, step 3, 0xA101,
                        // reboot, then 0xA400.
                        if (m_nSetParaStep == 1) {
                            NetCore.NMGetNetworkPara(m_hNetManage);
                        } else if (m_nSetParaStep == 2) {
                            NetCore.NMGetWifiNetworkPara(m_hNetManage);
                        } else if (m_nSetParaStep == 3) {
                            NetCore.NMReboot(m_hNetManage);
                        }
                        break;
                    case 0xA400:
                        // CMD_S_REBOOT
                        Log.d(TAG, "CMD_S_REBOOT");

                        // The handle is stopped before the phone leaves the device network.
                        NetCore.NMStopRun(m_hNetManage);
                        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

                        // Null when the phone's network was not among the saved configurations:
                        // there is then none to rejoin.
                        if (m_wifiConfiguration != null) {
                            // Passing true disables other networks, so the phone leaves the device
                            // network for its original one.
                            boolean b = wifi.enableNetwork(m_wifiConfiguration.networkId, true);
                            Log.d(TAG, "enableNetwork returned " + b);

                            Log.i(TAG, "wifi ssid=  " + m_wifiConfiguration.SSID);
                            Log.i(TAG, "wifi =  " + m_wifiConfiguration.toString());
                        }

                        break;
                    case 0xA800:
                        // In normal mode the chain starts here by asking for the main panel block;
                        // in reset mode TaskChange asks for the network block directly.
                        NetCore.NMGetMainPanelPara(m_hNetManage);

                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "NMCallBack finish");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "nRequestCode = " + requestCode + " , nResultCode = " + resultCode);
        switch (requestCode) {
            case SCANNING_REQUEST_CODE:
                // Only a successful result replaces the credentials; other results leave the
                // screen as it was.
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, data.getStringExtra("USERID"));
                    Log.d(TAG, "USERPSW received");

                    m_strCmsID = data.getStringExtra("USERID");
                    m_strCmsPsw = data.getStringExtra("USERPSW");

                    // 免扫码配网
                    m_bIsStartConfig = true;
                    m_btnConfig.setText(getString(R.string.video_config_start));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rescans until a network named exactly "MAIPC" or "maipc", after trimming, appears. Once
     * found, m_bIsHadMaIpc stays true and scanning stops.
     */
    class WifiReceiver extends BroadcastReceiver {
        public void onReceive(Context c, Intent intent) {
            // Results are read again on each broadcast, replacing the previous list.
            m_wifiList = m_wifiManager.getScanResults();

            for (int i = 0; i < m_wifiList.size(); i++) {
                if (m_wifiList.get(i).SSID.trim().equals("MAIPC")
                        || m_wifiList.get(i).SSID.trim().equals("maipc")) {
                    Log.d(TAG, "wifiList.get(i).SSID = " + m_wifiList.get(i).SSID);
                    m_bIsHadMaIpc = true;
                }
            }

            if (!m_bIsHadMaIpc) {
                m_wifiManager.startScan();
            }
        }
    }

    /**
     * Posts one progress message per second for 60 seconds, then the finish message. Each
     * changeWifiToIpc call starts another thread.
     */
    public class ThreadTime extends Thread {
        public void run() {
            int nTime = 0;
            while (nTime < 60) {
                nTime++;
                try {
                    // An interrupt is only logged; the loop still counts to 60.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = nTime;
                m_handler.sendMessage(msg);
            }

            // nTime is 60 here, so the finish message follows the last progress tick.
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = nTime;
            m_handler.sendMessage(msg);
        }
    }

    public void changeWifiToIpc() {
        // Inputs are locked so the SSID and password NMCallBack sends later match what was
        // entered.
        m_btnConfig.setEnabled(false);
        m_etSSID.setEnabled(false);
        m_etPassword.setEnabled(false);

        // A receiver from an earlier attempt (configure pressed again) is replaced, not leaked.
        if (m_networkReceiver != null) {
            unregisterReceiver(m_networkReceiver);
        }
        m_networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver follows signal, network and Wi-Fi state broadcasts to see which network the
        // phone joins.
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(m_networkReceiver, filter);

        List<WifiConfiguration> listWifiConfiguration = m_wifiManager.getConfiguredNetworks();
        // Null while Wi-Fi is off (it is switched on below): no saved configuration is known then.
        if (listWifiConfiguration == null) {
            listWifiConfiguration = new ArrayList<WifiConfiguration>();
        }
        for (WifiConfiguration wifiConfiguration : listWifiConfiguration) {
            Log.d(TAG, "wifiConfiguration = " + wifiConfiguration);

            // Saved SSIDs are usually quoted, so both forms are compared. Example: m_strSsid
            // "Home" matches a stored "\"Home\"".
            String strSsid = "\"" + m_strSsid + "\"";
            if (m_strSsid.equals(wifiConfiguration.SSID)
                    || strSsid.equals(wifiConfiguration.SSID)) {
                m_wifiConfiguration = wifiConfiguration;

                // If the text contains "KeyMgmt: ", the word after it is kept; for example "...
                // KeyMgmt: WPA_PSK Protocols: ..." gives WPA_PSK.
                String[] rs = m_wifiConfiguration.toString().split("KeyMgmt: ");
                if (rs.length > 1) {
                    m_strKeyMgmt = rs[1].split(" ")[0];
                }
            }

            // Unlike WifiReceiver, only the upper-case name is matched here, quoted or not, with
            // no trim.
            if (wifiConfiguration.SSID.equals("MAIPC") || wifiConfiguration.SSID.equals("\"MAIPC\"")) {
                m_wifiMaIpcConfiguration = wifiConfiguration;
            }
        }

        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled() == false) {
            // Wi-Fi is switched on only after the saved list was read, which is why that list may
            // have been null.
            wifi.setWifiEnabled(true);
        }

        // The result is the new network ID, or negative on failure.
        int res = addMaIpc();
        Log.d(TAG, "add Network returned " + res);
        // addNetwork returns a negative ID on failure. In that case the already saved device
        // network is enabled instead, if there is one.
        if (res < 0) {
            boolean b = m_wifiMaIpcConfiguration != null
                    && wifi.enableNetwork(m_wifiMaIpcConfiguration.networkId, true);
            Log.d(TAG, "enableNetwork returned " + b);

            if (!b) {
                Toast.makeText(this, getString(R.string.video_config_change_wrong),
                        Toast.LENGTH_SHORT).show();
                m_layoutConfig.setVisibility(View.GONE);
            } else {
                // The connection check here only logs; the NetworkReceiver reacts to the real
                // change.
                ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetworkInfo.isConnected()) {
                    Log.d(TAG, "Connecting1");
                } else {
                    Log.d(TAG, "no Connecting2");
                }
            }
        } else {
            // Passing true disables other networks so the phone moves to the device network.
            boolean b = wifi.enableNetwork(res, true);
            Log.d(TAG, "enableNetwork returned " + b);

            ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo.isConnected()) {
                Log.d(TAG, "Connecting");
            } else {
                Log.d(TAG, "no Connecting");
            }
        }
        // The progress layout is shown and a new 60 s ThreadTime started after each attempt.
        m_layoutConfig.setVisibility(View.VISIBLE);
        new ThreadTime().start();
    }

    /**
     * Reaching the device network for the first time schedules TaskChange 20 s later. Reaching any
     * other network after that unregisters the receiver and cancels the timers, so a pending
     * TaskChange never runs.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(CONNECTIVITY_SERVICE);

            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

            Log.i(TAG, "NetworkReceiver");

            // Only the Wi-Fi network's state decides the branch below.
            NetworkInfo.State wifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState();

            if (wifi == NetworkInfo.State.CONNECTING) {
                WifiManager wfm = (WifiManager) context.getSystemService(WIFI_SERVICE);
                WifiInfo wkinfo = wfm.getConnectionInfo();

                Log.i(TAG, "SSID:" + wkinfo.getSSID());

                if (wkinfo.getSSID() != null) {
                    // getSSID may return the name with or without quotes, so both forms are
                    // compared.
                    if (wkinfo.getSSID().trim().equals("MAIPC")
                            || wkinfo.getSSID().trim().equals("\"MAIPC\"")) {
                        Log.d(TAG, "MAIPC connecting");

                        // The flag makes repeat broadcasts skip rescheduling. A fresh task and
                        // Timer are built because a TimerTask can be scheduled only once and a
                        // cancelled Timer accepts no tasks.
                        if (!m_bIsConnectMaIpc) {
                            if (m_taskChange != null) {
                                m_taskChange.cancel();
                            }
                            m_taskChange = new TaskChange();

                            if (m_timer != null) {
                                m_timer.cancel();
                            }
                            m_timer = new Timer();
                            // 20 000 ms after the phone reaches the device network, TaskChange
                            // runs on the timer's thread.
                            m_timer.schedule(m_taskChange, 20000);

                            m_bIsConnectMaIpc = true;
                        } else {
                            // While already marked as on the device network, the device network is
                            // added and enabled again.
                            int res = addMaIpc();
                            wfm.enableNetwork(res, true);
                        }

                    } else {
                        Log.d(TAG, "WIFI connecting");
                        // Moving to another network after the device network ends this attempt:
                        // the receiver removes itself and both timers stop.
                        if (m_bIsConnectMaIpc) {
                            m_bIsConnectMaIpc = false;

                            if (m_networkReceiver != null) {
                                unregisterReceiver(m_networkReceiver);
                                m_networkReceiver = null;
                            }

                            if (m_timerFinish != null) {
                                m_timerFinish.cancel();
                            }
                            if (m_timer != null) {
                                m_timer.cancel();
                            }
                        }
                    }
                }

            } else if (wifi == NetworkInfo.State.DISCONNECTED
                    || wifi == NetworkInfo.State.DISCONNECTING) {
                Log.i(TAG, "State.DISCONNECTED");
            } else if (wifi == NetworkInfo.State.CONNECTED) {
                Log.i(TAG, "State.CONNECTED");
                WifiManager wfm = (WifiManager) context.getSystemService(WIFI_SERVICE);
                WifiInfo wkinfo = wfm.getConnectionInfo();
                Log.i(TAG, "SSID:" + wkinfo.getSSID());
                if (wkinfo.getSSID() != null) {
                    if (wkinfo.getSSID().trim().equals("MAIPC")
                            || wkinfo.getSSID().trim().equals("\"MAIPC\"")) {
                        Log.d(TAG, "MAIPC connecting");

                        // Same handling as CONNECTING, but a repeat broadcast on the device
                        // network does nothing.
                        if (!m_bIsConnectMaIpc) {
                            if (m_taskChange != null) {
                                m_taskChange.cancel();
                            }
                            m_taskChange = new TaskChange();

                            if (m_timer != null) {
                                m_timer.cancel();
                            }
                            m_timer = new Timer();
                            m_timer.schedule(m_taskChange, 20000);

                            m_bIsConnectMaIpc = true;
                        }

                    } else {
                        Log.d(TAG, "WIFI connecting");

                        if (m_bIsConnectMaIpc) {
                            m_bIsConnectMaIpc = false;

                            if (m_networkReceiver != null) {
                                unregisterReceiver(m_networkReceiver);
                                m_networkReceiver = null;
                            }

                            if (m_timerFinish != null) {
                                m_timerFinish.cancel();
                            }
                            if (m_timer != null) {
                                m_timer.cancel();
                            }
                        } else {
                            // Connected elsewhere without having reached the device network, the
                            // device network is added and enabled again to pull the phone back to
                            // it.
                            int res = addMaIpc();
                            wfm.enableNetwork(res, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the timer thread once the phone has stayed near the device network for 20 s. It
     * builds the connection target, hands it to the handle and starts the handle; replies then
     * arrive in NMCallBack.
     */
    class TaskChange extends TimerTask {
        public void run() {
            Log.d(TAG, "TaskChange()");

            StructNetInfo stNetInfo = new StructNetInfo();
            stNetInfo.setName("haha");
            stNetInfo.setDomain("192.168.188.1");
            stNetInfo.setPort(8000);
            stNetInfo.setCh(0);
            stNetInfo.setId("admin");
            stNetInfo.setPsw("");
            stNetInfo.setType(StructNetInfo.TYPE_LAN);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Written with ReverseDataOutput, the counterpart of the reader NMCallBack uses.
            DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
            try {
                stNetInfo.writeObject(out);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 设置主机信息
            NetCore.NMSetNetInfo(m_hNetManage, baos.toByteArray(), baos.size());

            // 开启NetManager
            NetCore.NMStartRun(m_hNetManage);

            // Reset mode asks for the network block at once; normal mode sends an alarm status.
            if (m_bIsResetWifi) {
                // 获取网络参数
                NetCore.NMGetNetworkPara(m_hNetManage);
            } else {
                // 设置布防状态
                NetCore.NMSetAlarmStatus(m_hNetManage, 0);
            }
        }
    }

    /**
     * Builds a WPA2 pre-shared-key configuration for the device network and returns the result of
     * addNetwork, a network ID or -1 on failure.
     */
    private int addMaIpc() {

        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        WifiConfiguration wc = new WifiConfiguration();

        // A plain-text SSID is wrapped in double quotes on every API level; an unquoted value
        // would be read as hex, like the key below.
        wc.SSID = "\"MAIPC\"";

        wc.preSharedKey = "\"12345678\"";
        // Marked hidden so the phone probes for the name even if it is not broadcast.
        wc.hiddenSSID = true;
        wc.status = WifiConfiguration.Status.ENABLED;
        wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        // WPA_PSK over RSN, with both TKIP and CCMP allowed for group and pairwise ciphers.
        wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

        return wifiManager.addNetwork(wc);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestory()");
        // The receiver and timers of a configuration still in progress go with the screen, so no
        // task runs on the handle closed below.
        if (m_networkReceiver != null) {
            unregisterReceiver(m_networkReceiver);
            m_networkReceiver = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
        }
        // Never null: onCreate created it.
        m_timerFinish.cancel();
        // Closed last, after the receiver and timers that could still use it are gone.
        NetCore.NMCloseHandle(m_hNetManage);
        Log.d(TAG, "onDestory() finish");
    }

    class TaskFinish extends TimerTask {
        public void run() {
            Log.d(TAG, "TaskFinish()");
        }

    }
}
