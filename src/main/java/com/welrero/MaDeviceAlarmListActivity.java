package com.welrero;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.adapter.MaAlarmListAdapter;
import com.elrolix.manage.CmsManage;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.tech.struct.StructEavsAlarmZoneInfo;
import com.tech.struct.StructEavsAlarmZoneInfoList;
import com.tech.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The unread alarms of one zone of a host: the same requests as MaAlarmListActivity, with the
 * zone set in the search info, shown as a flat list. "DefenseArea" is the 0-based zone slot, while
 * alarm records number zones from 1.
 */
public class MaDeviceAlarmListActivity extends MaBaseActivity
{
    private final String TAG = "welrero_" + getClass().getSimpleName();
    ListView m_lvImage;
    MaAlarmListAdapter m_alarmListAdapter;
    List<StructEavsAlarmZoneInfo> m_listAlarm;
    StructEavsAlarmSearchInfoEx m_stEavsAlarmSearchInfoEx;

    private LoadingDialog m_dialogWait;

    String m_strDeviceID;
    private int m_totalCnt, m_onceReqCnt, m_reqOffset;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // R has no layout of its own for this screen: the picture list's, retitled, without its
        // clear button.
        setContentView(R.layout.activity_ma_pic_list);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.alarm_list_title);
        findViewById(R.id.clear_alarm).setVisibility(View.GONE);

        m_lvImage = (ListView) findViewById(R.id.lv_image);
        m_listAlarm = new ArrayList<StructEavsAlarmZoneInfo>();
        m_alarmListAdapter = new MaAlarmListAdapter(this, m_listAlarm, m_lvImage);
        m_lvImage.setAdapter(m_alarmListAdapter);

        m_dialogWait = new LoadingDialog(MaDeviceAlarmListActivity.this);
        m_dialogWait.setText(getString(R.string.all_please_wait));
        m_dialogWait.show();

        m_strDeviceID = getIntent().getStringExtra("DeviceID");
        int nDefenseArea = getIntent().getIntExtra("DefenseArea", 0);
        Log.d(TAG, "m_strDeviceID = " + m_strDeviceID + ", nDefenseArea = " + nDefenseArea);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        String strTimeE = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, -365);
        String strTimeS = simpleDateFormat.format(calendar.getTime());

        m_stEavsAlarmSearchInfoEx = new StructEavsAlarmSearchInfoEx();
        m_stEavsAlarmSearchInfoEx.setCamId(m_strDeviceID);
        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeS(strTimeS);
        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeE(strTimeE);
        m_stEavsAlarmSearchInfoEx.setDefenseArea(nDefenseArea + 1);

        CmsManage.getSingleton().getUnReadAlarmCount(m_handler, m_stEavsAlarmSearchInfoEx);

        m_onceReqCnt = 50;

        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);

        m_lvImage.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String strPicPath = m_listAlarm.get(position).getAlarmPicture();
                if (strPicPath.length() > 0)
                {
                    Intent intent = new Intent(MaDeviceAlarmListActivity.this, MaShowPicActivity.class);
                    intent.putExtra("PATH", strPicPath);
                    intent.putExtra("PATH_RECORD", m_listAlarm.get(position).getAlarmRecord());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
                else
                {
                    Toast.makeText(MaDeviceAlarmListActivity.this, getString(R.string.show_pic_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            exitActivity();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }

    public final View.OnClickListener m_clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_back:
                    exitActivity();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
            }
        }
    };

    Handler m_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_COUNT:
                    m_totalCnt = msg.arg1;
                    m_reqOffset = Math.min(m_totalCnt, m_onceReqCnt);
                    CmsManage.getSingleton().getUnReadAlarmZoneInfo(m_handler, m_stEavsAlarmSearchInfoEx, 0, m_reqOffset);
                    break;
                case MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_ZONE_INFO:
                    StructEavsAlarmZoneInfoList stEavsAlarmZoneInfoList = (StructEavsAlarmZoneInfoList) msg.obj;
                    m_listAlarm.addAll(stEavsAlarmZoneInfoList.getListEavsAlarmZoneInfo());
                    m_dialogWait.dismiss();

                    if (m_reqOffset < m_totalCnt)
                    {
                        int nCount = Math.min(m_totalCnt - m_reqOffset, m_onceReqCnt);
                        CmsManage.getSingleton().getUnReadAlarmZoneInfo(m_handler, m_stEavsAlarmSearchInfoEx, m_reqOffset, nCount);
                        m_reqOffset += nCount;
                    }
                    m_alarmListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    private void exitActivity()
    {
        CmsManage.getSingleton().unRegisterHandler();
        finish();
    }
}
