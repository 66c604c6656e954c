/*
 * Shows one device's unread alarms from the past 365 days in an expandable list, with one group
 * per defence area. onCreate builds the search request and asks CmsManage for the unread count.
 * m_handler then fetches the alarms in pages of at most 50, merges each page into the groups and
 * builds the adapter when the first page arrives. m_groupList and m_childList are parallel lists:
 * index i in both refers to the same zone, so every add or remove must touch both. A group's
 * mark-read action removes that group, lowers the unread count stored in AppManage and sends a
 * read request. onResume fetches the list again when a new alarm has arrived.
 */
package com.welrero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.elrolix.adapter.MaAdapterListener;
import com.elrolix.adapter.MaAlarmExlistAdapter;
import com.elrolix.manage.AppManage;
import com.elrolix.manage.CmsManage;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.struct.StructAlarmGroup;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.tech.struct.StructEavsAlarmZoneInfo;
import com.tech.struct.StructEavsAlarmZoneInfoList;
import com.tech.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MaAlarmListActivity extends MaBaseActivity
{
    private final String TAG = "welrero_" + getClass().getSimpleName();
    @SuppressWarnings("deprecation")
    ExpandableListView m_elvImage;
    MaAlarmExlistAdapter m_alarmExlistAdapter;

    List<StructAlarmGroup> m_groupList;
    List<List<StructEavsAlarmZoneInfo>> m_childList;
    StructEavsAlarmSearchInfoEx m_stEavsAlarmSearchInfoEx;

    /**
     * isNewCreated stops the first onResume from repeating the count request that onCreate already
     * sent. isRequestAgain tells the next page reply to clear the old groups before merging.
     */
    private boolean isRequestAgain, isNewCreated;
    private LoadingDialog m_dialogWait;

    String m_strDeviceID;
    /**
     * m_totalCnt is the unread total from the server, m_onceReqCnt is the page size and
     * m_reqOffset is the index of the first alarm not yet requested.
     */
    private int m_totalCnt, m_onceReqCnt, m_reqOffset;
    /**
     * Starts as the server total and goes down as groups are marked read; it is pushed to
     * AppManage after each change.
     */
    int m_nUnReadCount = 0;
    /**
     * Makes sure the adapter is built and the wait dialog dismissed only on the first page reply.
     */
    private boolean m_bIsSetAdapter;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_alarm_list);

        m_elvImage = (ExpandableListView) findViewById(R.id.elv_image);

        m_groupList = new ArrayList<StructAlarmGroup>();
        m_childList = new ArrayList<List<StructEavsAlarmZoneInfo>>();

        m_dialogWait = new LoadingDialog(MaAlarmListActivity.this);
        m_dialogWait.setText(getString(R.string.all_please_wait));
        m_dialogWait.show();

        m_strDeviceID = getIntent().getStringExtra("DeviceID");
        Log.d(TAG, "m_strDeviceID = " + m_strDeviceID);

        Calendar calendar = Calendar.getInstance();
        // The pattern holds a fixed time, so both ends fall at 23:59:59: the end is today and the
        // start is the same clock time 365 days earlier.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
        String strTimeE = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, -365);
        String strTimeS = simpleDateFormat.format(calendar.getTime());

        m_stEavsAlarmSearchInfoEx = new StructEavsAlarmSearchInfoEx();
        m_stEavsAlarmSearchInfoEx.setCamId(m_strDeviceID);
        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeS(strTimeS);
        m_stEavsAlarmSearchInfoEx.setAlarmDateTimeE(strTimeE);

        // This starts the chain of requests; every later request is sent from m_handler when the
        // previous reply arrives.
        CmsManage.getSingleton().getUnReadAlarmCount(m_handler, m_stEavsAlarmSearchInfoEx);

        m_onceReqCnt = 50;
        m_bIsSetAdapter = false;

        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_help, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_help2, m_clickListener);

        m_elvImage.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                String strPicPath = m_childList.get(groupPosition).get(childPosition).getAlarmPicture();
                // Alarms with an empty picture path get a toast instead of opening
                // MaShowPicActivity.
                if (strPicPath.length() > 0)
                {
                    Intent intent = new Intent(MaAlarmListActivity.this, MaShowPicActivity.class);
                    intent.putExtra("PATH", strPicPath);
                    intent.putExtra("PATH_RECORD", m_childList.get(groupPosition).get(childPosition).getAlarmRecord());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
                else
                {
                    Toast.makeText(MaAlarmListActivity.this, getString(R.string.show_pic_empty), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        isNewCreated = true;
        isRequestAgain = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press acts, so a held Back key does not call exitActivity again.
                if (0 == event.getRepeatCount())
                {
                    exitActivity();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                break;
            default:
                break;
        }

        return false;
    }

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
                    intent.setClass(MaAlarmListActivity.this, MaManagerActivity.class);
                    startActivity(intent);
                    exitActivity();
                    break;
                case R.id.layout_help:
                case R.id.layout_help2:
                    intent.setClass(MaAlarmListActivity.this, MaHelpActivity.class);
                    startActivity(intent);
                    exitActivity();
                    break;
                case R.id.btn_back:
                    exitActivity();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
            }
        }
    };

    /**
     * Created during activity construction with no looper argument, so it runs on the main
     * thread's looper, and list changes and adapter updates happen on the UI thread.
     */
    Handler m_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case MsgDefined.MSG_CLIENT_READ_ALL_UNREAD_ALARM_INFO:
                    Log.d(TAG, " MSG_CLIENT_READ_ALL_UNREAD_ALARM_INFO");
                    break;
                case MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_COUNT:
                    // The count arrives in arg1 and fixes how many alarms the paging below will
                    // ask for.
                    m_totalCnt = msg.arg1;
                    m_nUnReadCount = m_totalCnt;
                    m_reqOffset = 0;

                    // A total under one page is fetched in one request; for example, 30 asks for
                    // offset 0, count 30. A total of 0 asks for a count of 0.
                    if (m_totalCnt < m_onceReqCnt)
                    {
                        CmsManage.getSingleton().getUnReadAlarmZoneInfo(m_handler, m_stEavsAlarmSearchInfoEx, 0, m_totalCnt);
                        m_reqOffset = m_totalCnt;
                    }
                    else
                    {
                        CmsManage.getSingleton().getUnReadAlarmZoneInfo(m_handler, m_stEavsAlarmSearchInfoEx, 0, m_onceReqCnt);
                        m_reqOffset += m_onceReqCnt;
                    }
                    break;
                case MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_ZONE_INFO:
                    // Set by onResume after a new alarm, so the reply to the fresh request
                    // replaces the list rather than being added to stale groups.
                    if (isRequestAgain == true)
                    {
                        isRequestAgain = false;
                        if (m_groupList != null)
                        {
                            m_groupList.clear();
                        }
                        if (m_childList != null)
                        {
                            m_childList.clear();
                        }
                        m_alarmExlistAdapter.notifyDataSetChanged();
                    }

                    StructEavsAlarmZoneInfoList stEavsAlarmZoneInfoList = (StructEavsAlarmZoneInfoList) msg.obj;
                    List<StructEavsAlarmZoneInfo> listAlarmInfo = stEavsAlarmZoneInfoList.getListEavsAlarmZoneInfo();
                    int nLen, i;
                    // nLen is the current number of groups and grows inside the loop, so a zone
                    // first seen earlier in the same page is found by later alarms.
                    nLen = m_groupList.size();
                    for (StructEavsAlarmZoneInfo structEavsAlarmZoneInfo : listAlarmInfo)
                    {
                        for (i = 0; i < nLen; i++)
                        {
                            // The linear search leaves i at the matching group's index, or at nLen
                            // when no group has this defence area yet.
                            if (structEavsAlarmZoneInfo.getDefenceArea() == m_groupList.get(i).getnDefenseArea())
                            {
                                break;
                            }
                        }

                        if (i == nLen)
                        {
                            StructAlarmGroup stAlarmGroup = new StructAlarmGroup();
                            // Alarms whose zone name is "Device" are grouped under the localized
                            // motion label.
                            if (structEavsAlarmZoneInfo.getZoneName().equals("Device"))
                            {
                                stAlarmGroup.strZoneName = getString(R.string.alarm_list_motion);
                            }
                            else
                            {
                                stAlarmGroup.strZoneName = structEavsAlarmZoneInfo.getZoneName();
                            }
                            stAlarmGroup.nDefenseArea = structEavsAlarmZoneInfo.getDefenceArea();
                            // Stores the position the group had when it was created; this number
                            // is what the mark-read callback later matches against, not the
                            // group's current position.
                            stAlarmGroup.nListNum = i;

                            m_groupList.add(stAlarmGroup);

                            List<StructEavsAlarmZoneInfo> listAlarm = new ArrayList<StructEavsAlarmZoneInfo>();
                            listAlarm.add(structEavsAlarmZoneInfo);

                            // Added right after its group so both lists stay aligned by index.
                            m_childList.add(listAlarm);

                            nLen++;
                        }
                        else
                        {
                            List<StructEavsAlarmZoneInfo> listAlarm = m_childList.get(i);
                            listAlarm.add(structEavsAlarmZoneInfo);
                        }
                    }

                    if (m_dialogWait != null)
                    {
                        if (m_bIsSetAdapter == false)
                        {
                            m_dialogWait.dismiss();
                            displayAlarmList();
                            m_bIsSetAdapter = true;
                        }
                    }

                    // With a total of 120 and pages of 50: the count reply asks for 0-49 (offset
                    // 50), then this branch asks for 50-99 (offset 100), then the next branch asks
                    // for the last 20 (offset 120), and the final reply only refreshes the view.
                    if ((m_reqOffset + m_onceReqCnt) < m_totalCnt)
                    {
                        CmsManage.getSingleton().getUnReadAlarmZoneInfo(m_handler, m_stEavsAlarmSearchInfoEx, m_reqOffset, m_onceReqCnt);
                        m_reqOffset += m_onceReqCnt;
                        m_alarmExlistAdapter.notifyDataSetChanged();
                    }
                    else if (m_reqOffset < m_totalCnt)
                    {
                        // Asks only for the remainder so the request never goes past the total.
                        CmsManage.getSingleton().getUnReadAlarmZoneInfo(m_handler, m_stEavsAlarmSearchInfoEx, m_reqOffset, m_totalCnt
                                - m_reqOffset);
                        m_reqOffset = m_totalCnt;
                        m_alarmExlistAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        m_alarmExlistAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("deprecation")
    private void displayAlarmList()
    {
        // The adapter is given the same list objects that the handler keeps changing, so later
        // pages only need notifyDataSetChanged.
        m_alarmExlistAdapter = new MaAlarmExlistAdapter(MaAlarmListActivity.this, m_groupList, m_childList, m_elvImage);
        m_elvImage.setAdapter(m_alarmExlistAdapter);
        m_elvImage.setGroupIndicator(null);

        if (m_alarmExlistAdapter.getGroupCount() > 0)
        {
            // Only the first group starts expanded.
            m_elvImage.expandGroup(0);
        }

        m_alarmExlistAdapter.setAdapterListener(new MaAdapterListener()
        {
            @Override
            public void onAdapterCallBack(int nWhat, int nArg1, int nArg2)
            {
                SharedPreferences spSave = getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
                boolean bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false);
                if (bIsExperience == false)
                {
                    // Only the low 8 bits of nArg1 are used as the defence area to mark read.
                    m_stEavsAlarmSearchInfoEx.setDefenseArea(nArg1 & 0xFF);
                    Iterator<StructAlarmGroup> iter = m_groupList.iterator();
                    int s32Pos = 0;
                    // Finds the group whose stored nListNum equals nArg2, removes it and leaves
                    // s32Pos at its index so the matching child list can be removed too.
                    while (iter.hasNext())
                    {
                        StructAlarmGroup stAlarmGroup = iter.next();
                        if (stAlarmGroup.getnListNum() == nArg2)
                        {
                            iter.remove();
                            break;
                        }
                        s32Pos++;
                    }
                    int nReadCount = m_childList.get(s32Pos).size();

                    m_childList.get(s32Pos).clear();
                    m_childList.remove(s32Pos);

                    // For example, 30 unread with a removed group of 4 alarms leaves 26, and that
                    // number is sent to AppManage.
                    m_nUnReadCount -= nReadCount;

                    AppManage.getSingleton().updateDevRegInfoUnReadInfo(m_strDeviceID, m_nUnReadCount);

                    m_alarmExlistAdapter.notifyDataSetChanged();

                    // The local list and count are updated before the request; the reply
                    // (MSG_CLIENT_READ_ALL_UNREAD_ALARM_INFO) is only logged.
                    CmsManage.getSingleton().setAllReadAlarmInfo(m_handler, m_stEavsAlarmSearchInfoEx);
                    // The request is written, so later refreshes ask for every zone again.
                    m_stEavsAlarmSearchInfoEx.setDefenseArea(0);
                }
                else
                {
                    Toast.makeText(MaAlarmListActivity.this, getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume()
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
        // Opening or returning to this screen clears the alarm notification.
        notificationManager.cancel(MaApplication.NOTIFICATION_ALARM_ID);

        if (true == MaApplication.getIsNewAlarm())
        {
            // The new-alarm flag is cleared even on the first resume, because onCreate has just
            // fetched the current list.
            MaApplication.setIsNewAlarm(false);

            if (isNewCreated == false)
            {
                CmsManage.getSingleton().getUnReadAlarmCount(m_handler, m_stEavsAlarmSearchInfoEx);
                isRequestAgain = true;
            }
        }

        if (isNewCreated == true)
        {
            isNewCreated = false;
        }

        super.onResume();
    }

    private void exitActivity()
    {
        // Every exit path (Back key, back button, manager and help) goes through here, so the
        // handler registration with CmsManage is always released before finishing.
        CmsManage.getSingleton().unRegisterHandler();
        finish();
        MaApplication.exitActivityList(false);
    }
}
