/*
 * Holds process-wide state for the app and turns alarm messages from CmsManage into a device
 * status update plus a system notification. onCreate registers m_handler with CmsManage, gives
 * AppManage the application context and resolves the server address in the background. getIP then
 * reuses the cached m_strIP or resolves it again. MaBaseActivity adds each activity to
 * activityList when it is created and removes it from both lists when it is destroyed, so
 * exitActivityList and exitClient can finish the open screens. activityKeepList names the screens
 * to spare when only part of the list is cleared.
 */
package com.welrero;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elrolix.database.AlarmDefined;
import com.elrolix.manage.AppManage;
import com.elrolix.manage.CmsManage;
import com.tech.custom.CrashHandler;
import com.tech.define.MsgDefined;
import com.tech.struct.StructCmsAlarmInfoMobile;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class MaApplication extends Application
{
    public static final String TAG = "welrero";
    public static final int NOTIFICATION_ID = 32768;
    public static final int NOTIFICATION_ALARM_ID = 65296;//新消息ID，区分不同的消息类型
    public static Handler m_Handler = null; //全局Handler
    private static boolean mIsNewAlarm = false; //是否是新的报警消息
    public static boolean D = true;
    /**
     * Fallback address used when the host name cannot be resolved or resolves to the all-zero
     * address.
     */
    private static final String SERV_IP = "203.0.113.10";
    
    public static String m_strExperienceID = "10000000000";
    public static String m_strExperiencePsw = "EXPERIENCE_PASSWORD";
    /**
     * Cached server address: null until getServerIP first runs, and overwritten on each call.
     */
    public static String m_strIP = null;
    //恢复 SharedPreferences标记
    public static String TAG_ADMIN_ID = "AdminID";
    public static String TAG_ADMIN_PSW = "AdminPsw";
    public static String TAG_IS_RMB_PWD = "IsRmbPwd";
    /**
     * TAG_IS_EXPERIENCE is read from the preferences file named by getPreferencesName, and
     * MaCloudHostActivity uses it to refuse device actions in experience mode.
     */
    public static String TAG_IS_EXPERIENCE = "IsExperience";
    //新建activity要在清单注册
    public static List<Activity> activityList = new ArrayList<Activity>();//Activity列表
	/**
	 * Activities listed here survive exitActivityList(false); MaBaseActivity.onDestroy removes
	 * entries again, so a kept screen leaves the list once it is destroyed.
	 */
	public static List<Activity> activityKeepList = new ArrayList<Activity>();//Activity保持列表
	
    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.d(TAG, "onCreate()");

        //报警消息提示
        CmsManage.getSingleton().setAlarmHandler(m_handler);
        AppManage.getSingleton().setContext(this);

        //获取服务器IP
        AsyncTask<Object,Object,Object> task = new AsyncTask<Object,Object,Object>()
        {
            @Override
            protected Object doInBackground(Object... arrayOfParams)
            {
                getServerIP();
                return null;
            }
        };
        // The DNS lookup in getServerIP blocks, so it runs on an AsyncTask worker thread instead
        // of the main thread; until it finishes, m_strIP may still be null and getIP resolves on
        // the caller's thread.
        task.execute();
        //注册异常处理
        CrashHandler.getInstance().setCustomCrashHandler(this);
    }


    /**
     * Handler() without a Looper binds to the thread that constructs the application object, the
     * main thread, so notifications are built there. Only MSG_CLIENT_GET_NEW_TEXT_ALARM is acted
     * on; every other message is ignored.
     */
    Handler m_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case MsgDefined.MSG_CLIENT_GET_NEW_TEXT_ALARM:
            {
                StructCmsAlarmInfoMobile stCmsAlarmInfoMobile = (StructCmsAlarmInfoMobile) msg.obj;
                int defenseid = stCmsAlarmInfoMobile.getDefenceArea();
                // Defence areas above 256 are shifted down by 256: 260 becomes 4, while 256 itself
                // stays unchanged.
                if (defenseid > 256)
                {
                    defenseid -= 256;
                }
                AppManage.getSingleton().upDateAlarmStatus(stCmsAlarmInfoMobile.getUserID(), defenseid, stCmsAlarmInfoMobile.getAlarmCode()); //更新报警状态
                NotificationManager notificationManager;
                String contents;
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Tapping the notification opens the alarm list for this device;
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from an Application
                // context rather than an Activity.
                Intent intent = new Intent(MaApplication.this, MaAlarmListActivity.class);
                intent.putExtra("DeviceID", stCmsAlarmInfoMobile.getUserID());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                int nAlarmNum;
                // nAlarmNum is a string resource id and only feeds the final else branch below; if
                // the lookup throws for this code, the alarm_wrong text is used instead.
                try
                {
                    nAlarmNum = AlarmDefined.ALARM.get(stCmsAlarmInfoMobile.getAlarmCode());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    nAlarmNum = R.string.alarm_wrong;
                    Log.d(TAG, "No this type strAlarmNum = " + stCmsAlarmInfoMobile.getAlarmCode());//AlarmDefine 配置问题
                }


                String strName = AppManage.getSingleton().getName(stCmsAlarmInfoMobile.getUserID());//获取用户 UserID 的 名称
                if (stCmsAlarmInfoMobile.getAlarmCode().equals("9999")) //入侵
                {
                    contents = getString(R.string.alarm_check) + strName + getString(R.string.alarm_invade) + " " + stCmsAlarmInfoMobile.getAlarmDateTime();
                }
                else if (stCmsAlarmInfoMobile.getAlarmCode().equals("1901"))//开门
                {
                    contents = stCmsAlarmInfoMobile.getZoneName() + " " + stCmsAlarmInfoMobile.getAlarmDateTime() + getString(R.string.alarm_open);
                }
                else if (stCmsAlarmInfoMobile.getAlarmCode().equals("3901"))//关门
                {
                    contents = stCmsAlarmInfoMobile.getZoneName() + " " + stCmsAlarmInfoMobile.getAlarmDateTime() + getString(R.string.alarm_close);
                }
                else if (stCmsAlarmInfoMobile.getAlarmCode().equals("1132"))
                {
                    contents = stCmsAlarmInfoMobile.getZoneName() + " " + stCmsAlarmInfoMobile.getAlarmDateTime() + getString(R.string.alarm_wrong);
                }
                else
                {
                    contents = stCmsAlarmInfoMobile.getZoneName() + " " + stCmsAlarmInfoMobile.getAlarmDateTime() + getString(nAlarmNum);
                }

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its
                // DeviceID extra is replaced by the latest alarm's device.
                PendingIntent pendingIntent = PendingIntent.getActivity(MaApplication.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification = new Notification();

                Uri soundUri = Uri.parse("android.resource://" + MaApplication.this.getPackageName() + "/" + R.raw.arm_sound); //获取报警铃声资源
                notification.sound = soundUri;
                notification.icon = R.drawable.ic_launcher;
                notification.tickerText = contents;
                notification.defaults = Notification.DEFAULT_ALL;
                // DEFAULT_SOUND is cleared so the custom arm_sound URI set above plays instead of
                // the system default, while vibration and lights stay on from DEFAULT_ALL.
                notification.defaults &= ~Notification.DEFAULT_SOUND;
                notification.setLatestEventInfo(MaApplication.this, stCmsAlarmInfoMobile.getAlarmCodeName(), contents, pendingIntent);
                // Every alarm uses the same id, so a new alarm replaces the previous notification
                // instead of stacking.
                notificationManager.notify(NOTIFICATION_ALARM_ID, notification); //使用NOTIFICATION_ALARM_ID 新消息ID，区分不同的消息类型
                MaApplication.setIsNewAlarm(true);
                break;
            }
            default:
                break;
            }
        }
    };

	/**
	 * Resolves the host name synchronously, stores the result in m_strIP and returns it; a failed
	 * lookup leaves SERV_IP in the cache.
	 */
	public static String getServerIP()
	{
		try
		{
			m_strIP = InetAddress.getByName("alarm-server.example").getHostAddress();
			//移动网络 0.0.0.0
			if (m_strIP != null && m_strIP.equals("0.0.0.0"))
			{
				m_strIP = SERV_IP;
			}
		}
		catch (UnknownHostException e)
		{
			m_strIP = SERV_IP;
		}
		Log.d(TAG, "Server Ip = " + m_strIP);

		return m_strIP;
    }

	public static String getPreferencesName()
	{
		return "com.welrero";
	}

	/**
	 * Returns the cached address only when it is a non-empty IPv4 string; null, empty or any other
	 * form, such as an IPv6 result, triggers a fresh blocking resolution.
	 */
	public static String getIP()
	{
		if (m_strIP == null || m_strIP.equals(""))
		{
		    return getServerIP();
		}
		else if (InetAddressUtils.isIPv4Address(m_strIP))
		{
			return m_strIP;
		}
		else
		{
		    return getServerIP();
		}
	}

	public static String getExperienceID()
	{
		return m_strExperienceID;
	}

	public static String getExperiencePsw()
	{
		return m_strExperiencePsw;
	}

	/**
	 *设置新报警消息标志
	 */
	public static void setIsNewAlarm(boolean bIsNewAlarm)
	{
		mIsNewAlarm = bIsNewAlarm;
	}

	/**
	 *获取新报警消息标志
	 */
	public static boolean getIsNewAlarm()
	{
		return mIsNewAlarm;
	}

	/** 
	 * 应用程序退出
	 */
	public static void exitClient(Context context)
	{
		//关闭所有Activity
		for (int i = 0; i < activityList.size(); i++)
		{
			if (null != activityList.get(i))
			{
				activityList.get(i).finish();
			}
		}
		// Once each tracked activity has been asked to finish, the package restart request and
		// System.exit(0) end the whole process, so nothing after this call runs.
		ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityMgr.restartPackage(context.getPackageName());
		System.exit(0);
	}

	/** 
	 * activity清理
	 * @param application 是否清理全部activity（否则保留保持列表中的activity）
	 */
	public static void exitActivityList(boolean application)
	{
		if (application)
		{
			// Each pass finishes and removes the head until the list is empty.
			int i = 0;
			//清理所有activity
			while (activityList.size() > 0)
			{
				// Null entries are removed without calling finish().
				if (null != activityList.get(i))
				{
					activityList.get(i).finish();
				}
				activityList.remove(i);
			}
		}
		else
		{
			for (int i = 0; i < activityList.size(); i++)
			{
				boolean isRemove = true;
				for (int j = 0; j < activityKeepList.size(); j++)
				{
					//找到保留的activity
					if (activityList.get(i) != null && activityKeepList.get(j) != null && activityKeepList.get(j).toString() != null && activityList.get(i).toString() != null)
					{
						// Kept screens are matched by equal toString() text, not by reference.
						if (activityKeepList.get(j).toString().equals(activityList.get(i).toString()))
						{
							isRemove = false;
						}
					}
				}
				//清理activity
				if (isRemove)
				{
					if (null != activityList.get(i))
					{
						activityList.get(i).finish();
					}
					// Removing shifts later entries down one place, so i is stepped back to
					// revisit the same index; for example, list [A, B, C] with keep [B] ends as
					// [B].
					activityList.remove(i);
					i -= 1;
				}
			}
		}
	}

    /** 
     * 增加需要保持的activity
     * 
     * @param activityKeep 保持的activity
     */
    public static void addKeepActivity(Activity activityKeep)
    {
        if (null != activityKeepList)
        {
            activityKeepList.add(activityKeep);
        }
    }	
}
