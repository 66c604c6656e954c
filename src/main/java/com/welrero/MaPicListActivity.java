/*
 * Lists one camera's unread alarms from the past 365 days, fetched through CmsManage with the
 * replies arriving on m_handler. The count request goes out first. Its reply sets the total and
 * requests the first page, and each page reply requests the next page until the running offset
 * reaches the total. When an alarm is marked read, the local list, the unread count and the
 * AppManage copy change before the server is told, so the screen updates at once. The demo account
 * is refused these changes. Leaving the screen unregisters the handler from CmsManage.
 */
package com.welrero;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elrolix.adapter.MaAlarmPicAdapter;
import com.elrolix.manage.AppManage;
import com.elrolix.manage.CmsManage;
import com.tech.custom.CallBackListener;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.struct.StructEavsAlarmInfo;
import com.tech.struct.StructEavsAlarmInfoList;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.tech.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * A camera's unread alarm pictures (0x1186), in pages of 50 after the unread count (0x1185). A
 * long press shows a row's delete panel, which marks that alarm read (0x1188); clear_alarm marks
 * them all read (0x1187).
 */
public class MaPicListActivity extends MaBaseActivity
{
    private final String TAG = "welrero_" + getClass().getSimpleName();
    ListView m_lvImage;
    MaAlarmPicAdapter m_alarmPicAdapter;
    /**
     * Shared with the adapter, which renders from this list. Any change here needs
     * notifyDataSetChanged.
     */
    List<StructEavsAlarmInfo> m_listAlarmInfo;
    /**
     * A single search record (device plus time window) is reused for the count request, every page
     * request and the clear-all request.
     */
    StructEavsAlarmSearchInfoEx m_stEavsAlarmSearchInfoEx;

    private LoadingDialog m_dialogWait;

    String m_strDeviceID;
    /**
     * m_totalCnt is the count the server reported. m_reqOffset is how many alarms have been
     * requested so far, not how many have arrived. m_onceReqCnt is the page size.
     */
    private int m_totalCnt, m_onceReqCnt, m_reqOffset;
    /**
     * Kept apart from the list's length and pushed to AppManage after every change.
     */
    int m_nUnReadCount = 0;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_pic_list);

        m_lvImage = (ListView) findViewById(R.id.lv_image);
        m_listAlarmInfo = new ArrayList<StructEavsAlarmInfo>();
        m_alarmPicAdapter = new MaAlarmPicAdapter(this, m_listAlarmInfo, m_lvImage);
        // The adapter calls this when a row is deleted. The alarm is found by ID rather than by
        // position, so a shifted row position does not matter.
        m_alarmPicAdapter.setCallBackListener(new CallBackListener()
        {
            @Override
            public void onVideoCallBack(int nWhat, int nNum, String strAlarmId)
            {
                if (isExperience())
                {
                    return;
                }
                Iterator<StructEavsAlarmInfo> iter = m_listAlarmInfo.iterator();
                while (iter.hasNext())
                {
                    if (iter.next().getAlarmID().equals(strAlarmId))
                    {
                        iter.remove();
                        // The count goes down only when the ID was actually found in the list.
                        m_nUnReadCount--;
                        break;
                    }
                }
                AppManage.getSingleton().updateDevRegInfoUnReadInfo(m_strDeviceID, m_nUnReadCount);
                m_alarmPicAdapter.notifyDataSetChanged();
                CmsManage.getSingleton().setOneReadAlarmInfo(m_handler, strAlarmId);
            }
        });
        m_lvImage.setAdapter(m_alarmPicAdapter);

        m_dialogWait = new LoadingDialog(MaPicListActivity.this);
        m_dialogWait.setText(getString(R.string.all_please_wait));
        m_dialogWait.show();

        m_strDeviceID = getIntent().getStringExtra("DeviceID");
        Log.d(TAG, "m_strDeviceID = " + m_strDeviceID);

        Calendar calendar = Calendar.getInstance();
        // The pattern fixes the time to 23:59:59. Both ends of the window are therefore the end of
        // a day: 365 days ago and today.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        String strTimeE = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, -365);
        String strTimeS = simpleDateFormat.format(calendar.getTime());

        m_stEavsAlarmSearchInfoEx = new StructEavsAlarmSearchInfoEx();
        m_stEavsAlarmSearchInfoEx.setCamId(m_strDeviceID);
        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeS(strTimeS);
        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeE(strTimeE);

        // getUnReadAlarmInfo keeps the handler registered here.
        CmsManage.getSingleton().getUnReadAlarmCount(m_handler, m_stEavsAlarmSearchInfoEx);

        // This is the page size the count reply uses, so it must be set before that reply is
        // handled.
        m_onceReqCnt = 50;

        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
        ViewUtil.setViewListenerEx(this, R.id.clear_alarm, m_clickListener);

        m_lvImage.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A tap on a row that shows its delete panel only hides the panel.
                if (view.getScrollX() != 0)
                {
                    m_alarmPicAdapter.initView(view);
                    return;
                }
                String strPicPath = m_listAlarmInfo.get(position).getAlarmPicture();
                // An empty picture path opens nothing and shows a toast instead.
                if (strPicPath.length() > 0)
                {
                    Intent intent = new Intent(MaPicListActivity.this, MaShowPicActivity.class);
                    intent.putExtra("PATH", strPicPath);
                    intent.putExtra("PATH_RECORD", m_listAlarmInfo.get(position).getAlarmRecord());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
                else
                {
                    Toast.makeText(MaPicListActivity.this, getString(R.string.show_pic_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });
        m_lvImage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The delete panel is 200 px wide (MaAlarmPicAdapter) and sits right of the row.
                view.scrollTo(200, 0);
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });
    }

    private boolean isExperience()
    {
        // Reads the flag saved at demo login. A true result also shows the permission toast, so
        // callers only need to return.
        SharedPreferences spSave = getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
        if (spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false))
        {
            Toast.makeText(MaPicListActivity.this, getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            // exitActivity unregisters the handler before it finishes.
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
                case R.id.clear_alarm:
                    if (!isExperience())
                    {
                        // Clears everything locally first, then asks the server to mark the whole
                        // search window read. The server's ack is only logged.
                        m_listAlarmInfo.clear();
                        m_nUnReadCount = 0;
                        AppManage.getSingleton().updateDevRegInfoUnReadInfo(m_strDeviceID, m_nUnReadCount);
                        m_alarmPicAdapter.notifyDataSetChanged();
                        CmsManage.getSingleton().setAllReadAlarmInfo(m_handler, m_stEavsAlarmSearchInfoEx);
                    }
                    break;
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
                case MsgDefined.MSG_CLIENT_READ_ALL_UNREAD_ALARM_INFO:
                case MsgDefined.MSG_CLIENT_READ_ONE_UNREAD_ALARM_INFO:
                    // Acks are only logged, because the list was already changed before the
                    // request was sent.
                    Log.d(TAG, "read " + msg.what + " ack = " + msg.arg1);
                    break;
                case MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_COUNT:
                    m_totalCnt = msg.arg1;
                    m_nUnReadCount = m_totalCnt;
                    // Examples: with 120 unread, the first page asks for 50 from offset 0 and
                    // m_reqOffset becomes 50. With 30 unread, it asks for 30 and m_reqOffset
                    // becomes 30, so no further page follows.
                    m_reqOffset = Math.min(m_totalCnt, m_onceReqCnt);
                    CmsManage.getSingleton().getUnReadAlarmInfo(m_stEavsAlarmSearchInfoEx, 0, m_reqOffset);
                    break;
                case MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_INFO:
                    StructEavsAlarmInfoList stEavsAlarmInfoList = (StructEavsAlarmInfoList) msg.obj;
                    // Each page is appended to the list, and the waiting dialog closes when the
                    // first page arrives.
                    m_listAlarmInfo.addAll(stEavsAlarmInfoList.getListEavsAlarmInfo());
                    m_dialogWait.dismiss();

                    // Example with 120 in total: at offset 50 it asks for 50 more and moves to
                    // 100. At 100 it asks for 20 and moves to 120, where it stops. Only one page
                    // request is issued per reply, so pages are requested in order.
                    if (m_reqOffset < m_totalCnt)
                    {
                        int nCount = Math.min(m_totalCnt - m_reqOffset, m_onceReqCnt);
                        CmsManage.getSingleton().getUnReadAlarmInfo(m_stEavsAlarmSearchInfoEx, m_reqOffset, nCount);
                        m_reqOffset += nCount;
                    }
                    m_alarmPicAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    private void exitActivity()
    {
        // Drops the handler that the count request registered, then finishes.
        CmsManage.getSingleton().unRegisterHandler();
        finish();
    }
}
