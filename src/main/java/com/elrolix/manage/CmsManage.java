/*
 * Wraps one native NetCore network handle behind a lazily created singleton. It turns Java calls
 * into native requests and turns native replies into Android Handler messages. setNetInfo must run
 * first to open the handle and register this object for callbacks; login or refresh then start the
 * native run loop. Most request methods store the caller's Handler in the shared m_handler field
 * before sending. NMCallBack later reads the reply header, decodes the payload by command code and
 * posts a Message whose what is the command, arg1 the acknowledgement or status, and obj the
 * decoded structure. Some replies also update unread state held by AppManage, or send further
 * requests, as user registration does after an area query.
 */
package com.elrolix.manage;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.seldeto.api.NetCore;
import com.tech.define.MsgDefined;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructAlarmZoneGroupSet;
import com.tech.struct.StructAreaInfoList;
import com.tech.struct.StructCameraVdaPara;
import com.tech.struct.StructClubUserInfoEx1;
import com.tech.struct.StructCmsAlarmInfoMobile;
import com.tech.struct.StructComUserBasicInfoEX1;
import com.tech.struct.StructDevOnlineInfo;
import com.tech.struct.StructDevRegInfoUnReadInfo;
import com.tech.struct.StructDevVersionInfoList;
import com.tech.struct.StructDeviceInfo;
import com.tech.struct.StructEavsAlarmInfoList;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.tech.struct.StructEavsAlarmZoneInfoList;
import com.tech.struct.StructFtpInfo;
import com.tech.struct.StructGetDevOnlineList;
import com.tech.struct.StructGetDevRegInfoUnReadInfoList;
import com.tech.struct.StructGroupZonePtzLinkSet;
import com.tech.struct.StructHeader;
import com.tech.struct.StructMainPanelPara;
import com.tech.struct.StructMappComplex;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSearchRecordFile;
import com.tech.util.BytesUtil;
import com.tech.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CmsManage {
    /**
     * The single shared instance, built on the first getSingleton call; destroy clears it so the
     * next call builds a new one.
     */
    private static CmsManage          m_singleton   = null;
    private final String              TAG           = "Safe_" + getClass().getSimpleName();

    /**
     * Native handle from NMOpenHandle. Zero means no handle is open: setNetInfo checks this before
     * opening one, and finalClose sets it back.
     */
    private long                      m_hNetManage;
    /**
     * Receives the replies posted by NMCallBack, except the alarm copy. Each request method that
     * takes a Handler overwrites it, so only the latest caller gets replies, including replies to
     * earlier requests still in flight.
     */
    private Handler                   m_handler;
    /**
     * Settings from the last setNetInfo call; this field is updated even when no new handle is
     * opened.
     */
    StructNetInfo                     m_stNetInfo;
    /**
     * Name and password are stored by registerUser and read back when the area-info reply arrives,
     * because the registration request is only built at that point.
     */
    private String                    m_strName;
    private String                    m_strPsw;
    /**
     * Separate receiver for real-time alarm details. It is posted to on every new text alarm,
     * whether or not m_handler is set.
     */
    private Handler                   m_handlerAlarm = null;

    private CmsManage() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static CmsManage getSingleton() {
        if (null == m_singleton) {
            synchronized (CmsManage.class) {
                if (null == m_singleton) {
                    m_singleton = new CmsManage();
                }
            }
        }
        return m_singleton;
    }

    /**
     * Opens, registers and configures a handle only when none is open. If a handle is already
     * open, only m_stNetInfo changes, and the native side keeps its earlier settings until
     * finalClose resets the handle to zero. If serialization throws IOException, the handle stays
     * open and registered, but NMSetNetInfo is skipped.
     */
    public void setNetInfo(StructNetInfo stNetInfo) {
        m_stNetInfo = stNetInfo;
        if (0 == m_hNetManage) {
            m_hNetManage = NetCore.NMOpenHandle(stNetInfo.getType());
            // Registers this object as the target, so native code can deliver each reply packet
            // through NMCallBack.
            NetCore.NMSetCallBack(m_hNetManage, this);
            try {
                ByteArrayOutputStream baos = stNetInfo.getByteArrayOutputStream();
                NetCore.NMSetNetInfo(m_hNetManage, baos.toByteArray(), baos.size());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same native call as stopRun. The run loop stops but the handle stays open, so login can
     * start it again.
     */
    public void unLogin() {
        NetCore.NMStopRun(m_hNetManage);
    }

    /**
     * Zeroing the handle after closing it lets a later setNetInfo open a fresh one.
     */
    public void finalClose() {
        NetCore.NMCloseHandle(m_hNetManage);
        m_hNetManage = 0;
    }

    public void stopRun() {
        NetCore.NMStopRun(m_hNetManage);
    }

    public long getHandle() {
        return m_hNetManage;
    }

    /**
     * Unlike finalClose, this leaves m_hNetManage unchanged and only drops the singleton. The next
     * getSingleton returns a new instance whose handle starts at zero.
     */
    public void destroy() {
        NetCore.NMCloseHandle(m_hNetManage);
        m_singleton = null;
    }

    public void setDeviceInfo(String strDeviceID) {
        NetCore.NMSetDeviceInfo(m_hNetManage, strDeviceID);
    }

    public void registerHandler(Handler handler) {
        m_handler = handler;
    }

    public void unRegisterHandler() {
        Log.i(TAG, "unRegisterHandler()");
        m_handler = null;
    }

    public void setAlarmHandler(Handler handler) {
        m_handlerAlarm = handler;
    }

    /**
     * The run loop is started before the login request is sent. The login result comes back
     * through NMCallBack as MSG_CLIENT_LOGIN, with the ack in arg1.
     */
    public void login(Handler handler) {
        m_handler = handler;
        NetCore.NMStartRun(m_hNetManage);
        NetCore.NMLogin(m_hNetManage);
    }

    /**
     * Returns true only when the native loop is already running; in that case the handler is not
     * replaced and nothing is sent. Otherwise it acts like login and returns false.
     */
    public boolean refresh(Handler handler) {
        boolean bRet = false;
        if (!NetCore.NMIsRunning(m_hNetManage)) {
            bRet = false;
            m_handler = handler;
            NetCore.NMStartRun(m_hNetManage);
            NetCore.NMLogin(m_hNetManage);
        } else {
            bRet = true;
        }
        return bRet;
    }

    /**
     * The null check lets callers pass m_handlerAlarm or m_handler directly; a missing receiver is
     * only logged.
     */
    void sendMessage(Handler handler, Message message) {
        if (null != handler) handler.sendMessage(message);
        else Log.i(TAG, "handler == null");
    }

    // Called from native code with a raw response packet (header followed by payload)
    public void NMCallBack(byte[] data) {
        // The header is read first, which leaves the stream at the start of the payload. Each case
        // then reads its fields in wire order from the same reader.
        Log.d(TAG, "data = " + data.length);
        InputStream inStream = new ByteArrayInputStream(data);
        DataInput in = new ReverseDataInput(new DataInputStream(inStream));
        StructHeader stHeader = new StructHeader();
        // One Message is built per packet and filled only by the cases that post it. s32Ack stays
        // 0 for cases that never read an ack.
        Message message = new Message();
        int s32Ack = 0;
        try {
            // A header length of 0xffff is treated as a timeout: it is logged here, and the cases
            // that check it report -1 in arg1 instead of reading a payload. Cases without that
            // check go on to read the payload.
            stHeader.readObject(in);
            if (stHeader.getLength() == 0xffff) {
                Log.i(TAG, "CMD 0x" + Integer.toHexString(stHeader.getCommand()) + " timeout");
            }
            switch (stHeader.getCommand()) {
                // An ack int comes before the list. Only the first online-info entry is passed to
                // AppManage.
                case MsgDefined.MSG_DVR_ONLINE_INFO: {
                    s32Ack = in.readInt();
                    StructGetDevOnlineList stGetDevOnlineList = new StructGetDevOnlineList();
                    stGetDevOnlineList.readObject(in);
                    List<StructDevOnlineInfo> listDevOnlineInfo = stGetDevOnlineList.getDevOnlineInfoList();
                    StructDevOnlineInfo stDevOnlineInfo = listDevOnlineInfo.get(0);
                    AppManage.getSingleton().updateDevRegInfoUnReadInfo(stDevOnlineInfo);
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    if (null != m_handler) this.sendMessage(m_handler, message);
                }
                break;
                case MsgDefined.MSG_CLIENT_LOGIN: {
                    s32Ack = in.readInt();
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    if (null != m_handler) {
                        this.sendMessage(m_handler, message);
                    }
                }
                break;
                // This reply carries no ack, so arg1 is fixed at 0. The unread list is stored
                // before the version query and keep-alive are sent, so later
                // MSG_CLIENT_GET_DVR_VERSION replies update a list AppManage already holds.
                case MsgDefined.MSG_CLIENT_GET_ONLINE_DEV_UNREAD_INFO: {
                    StructGetDevRegInfoUnReadInfoList stGetDevRegInfoUnReadInfoList = new StructGetDevRegInfoUnReadInfoList();
                    stGetDevRegInfoUnReadInfoList.readObject(in);
                    AppManage.getSingleton().setDevRegInfoUnReadInfo(stGetDevRegInfoUnReadInfoList.getDevRegInfoUnReadInfoList());
                    message.what = stHeader.getCommand();
                    message.arg1 = 0;
                    if (null != m_handler) this.sendMessage(m_handler, message);
                    NetCore.NMGetAllDvrVersion(m_hNetManage);
                    NetCore.NMKeepAlive(m_hNetManage, true);
                    Log.d(TAG, "CMS MSG_CLIENT_GET_ONLINE_DEV_UNREAD_INFO:");
                }
                break;
                // The ack is followed by FTP server details, which are returned in obj.
                case MsgDefined.MSG_CLIENT_GET_SERVER_INFO: {
                    s32Ack = in.readInt();
                    StructFtpInfo stFtpInfo = new StructFtpInfo();
                    stFtpInfo.readObject(in);
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    message.obj = stFtpInfo;
                    if (null != m_handler) this.sendMessage(m_handler, message);
                }
                break;
                // Second step of registerUser. No ack is read and no message is posted for this
                // reply. The stored name and password, plus an area ID from the list, build the
                // registration request sent to native code.
                case MsgDefined.MSG_CLIENT_GET_AREA_INFO: {
                    Log.d(TAG, "MsgDefined.MSG_CLIENT_GET_AREA_INFO");
                    StructAreaInfoList stAreaInfoList = new StructAreaInfoList();
                    stAreaInfoList.readObject(in);
                    try {
                        StructComUserBasicInfoEX1 stComUserBasicInfoEX1 = new StructComUserBasicInfoEX1();
                        stComUserBasicInfoEX1.setUserName(m_strName);
                        stComUserBasicInfoEX1.setPsw(m_strPsw);
                        // Needs at least one area in the reply; only the first area's ID is used.
                        stComUserBasicInfoEX1.setAreaID(stAreaInfoList.getListAreaInfo().get(0).getAreaID());
                        stComUserBasicInfoEX1.setEndTime("2099-01-01 00:00:00");
                        ByteArrayOutputStream baos = stComUserBasicInfoEX1.getByteArrayOutputStream();
                        NetCore.NMRegisterComUserBasicInfo(m_hNetManage, baos.toByteArray(), baos.size());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case MsgDefined.MSG_CLIENT_GET_COM_USER_BASIC_INFO_BY_ID_EX1: {
                    s32Ack = in.readInt();
                    StructComUserBasicInfoEX1 stComUserBasicInfoEX1 = new StructComUserBasicInfoEX1();
                    stComUserBasicInfoEX1.readObject(in);
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    message.obj = stComUserBasicInfoEX1;
                    if (null != m_handler) this.sendMessage(m_handler, message);
                }
                break;
                case MsgDefined.MSG_CLIENT_GET_NEW_TEXT_ALARM: // 实时报警
                {
                    // A real-time alarm is handled in two posts. First, the matching user's unread
                    // count in AppManage goes up by one, for example from 4 to 5. Then m_handler
                    // gets a notice without obj, and m_handlerAlarm gets its own Message carrying
                    // the alarm, because one Message object cannot be queued twice.
                    s32Ack = in.readInt();
                    StructCmsAlarmInfoMobile stCmsAlarmInfoMobile = new StructCmsAlarmInfoMobile();
                    stCmsAlarmInfoMobile.readObject(in);
                    for (StructDevRegInfoUnReadInfo stDevRegInfoUnReadInfo : AppManage.getSingleton().getDevRegInfoUnReadInfo()) {
                        // Only the first entry whose user ID matches is incremented; if none
                        // matches, every count stays as it was.
                        if (stDevRegInfoUnReadInfo.getUserId().equals(stCmsAlarmInfoMobile.getUserID())) {
                            int nCount = stDevRegInfoUnReadInfo.getUnReadCount();
                            ++nCount;
                            stDevRegInfoUnReadInfo.setUnReadCount(nCount);
                            break;
                        }
                    }
                    Log.d(TAG, "MSG_CLIENT_GET_NEW_TEXT_ALARM 1");
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    if (null != m_handler) m_handler.sendMessage(message);
                    Log.d(TAG, "MSG_CLIENT_GET_NEW_TEXT_ALARM 2");
                    Message msgAlarm = new Message();
                    msgAlarm.what = stHeader.getCommand();
                    msgAlarm.arg1 = s32Ack;
                    msgAlarm.obj = stCmsAlarmInfoMobile;
                    this.sendMessage(m_handlerAlarm, msgAlarm);
                    Log.d(TAG, "MSG_CLIENT_GET_NEW_TEXT_ALARM 3");
                }
                break;
                // These five commands all reply with only an ack, which is returned in arg1.
                case MsgDefined.MSG_CLIENT_MODIFY_CLUB_INFO_EX:
                case MsgDefined.MSG_CLIENT_MODIFY_COM_USER_INFO_EX1:
                case MsgDefined.MSG_CLIENT_READ_ALL_UNREAD_ALARM_INFO:
                case MsgDefined.MSG_CLIENT_READ_ONE_UNREAD_ALARM_INFO:
                case MsgDefined.MSG_CLIENT_MANAGE_USER_ADD_DEV: {
                    s32Ack = in.readInt();
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    if (null != m_handler) {
                        this.sendMessage(m_handler, message);
                    }
                }
                break;
                // Posted through sendMessage alone, which logs instead of posting when m_handler
                // is null.
                case MsgDefined.MSG_CLIENT_GET_CLUB_USER_INFO_BY_ID_EX: {
                    s32Ack = in.readInt();
                    StructClubUserInfoEx1 stClubUserInfoEx1 = new StructClubUserInfoEx1();
                    stClubUserInfoEx1.readObject(in);
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    message.obj = stClubUserInfoEx1;
                    this.sendMessage(m_handler, message);
                }
                break;
                case MsgDefined.MSG_CLIENT_DEL_COM_USER_EX1: {
                    s32Ack = in.readInt();
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    if (null != m_handler) this.sendMessage(m_handler, message);
                }
                break;
                case MsgDefined.MSG_CLIENT_ADD_COM_USER_EX_AUTO: {
                    s32Ack = in.readInt();
                    StructComUserBasicInfoEX1 stComUserBasicInfoEX1 = new StructComUserBasicInfoEX1();
                    stComUserBasicInfoEX1.readObject(in);
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    message.obj = stComUserBasicInfoEX1;
                    if (null != m_handler) this.sendMessage(m_handler, message);
                }
                break;
                // Here arg1 carries the count, not the ack. The ack is read only to move past it;
                // for example, ack 0 followed by count 12 gives arg1 = 12.
                case MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_COUNT: {
                    s32Ack = in.readInt();
                    int s32Count = in.readInt();
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Count;
                    if (null != m_handler) {
                        this.sendMessage(m_handler, message);
                    }
                }
                break;
                // No ack is read, so arg1 stays 0 and the list is returned in obj.
                case MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_INFO: {
                    StructEavsAlarmInfoList stEavsAlarmInfoList = new StructEavsAlarmInfoList();
                    stEavsAlarmInfoList.readObject(in);
                    message.what = stHeader.getCommand();
                    message.obj = stEavsAlarmInfoList;
                    message.arg1 = s32Ack;
                    if (null != m_handler) this.sendMessage(m_handler, message);
                }
                break;
                // Nothing is posted for this command. The packet is logged as hex, and the version
                // list updates the unread-info entries in AppManage.
                case MsgDefined.MSG_CLIENT_GET_DVR_VERSION: {
                    Log.d(TAG, "Recv : " + BytesUtil.toHexString(data));
                    StructDevVersionInfoList stDevVersionInfoList = new StructDevVersionInfoList();
                    stDevVersionInfoList.readObject(in);
                    AppManage.getSingleton().updateDevRegInfoUnReadInfo(stDevVersionInfoList.getDevVersionInfoList());
                }
                break;
                // No ack is read; arg1 is 0 and obj holds the zone list. A null m_handler is only
                // logged, through sendMessage.
                case MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_ZONE_INFO: {
                    StructEavsAlarmZoneInfoList stEavsAlarmZoneInfoList = new StructEavsAlarmZoneInfoList();
                    stEavsAlarmZoneInfoList.readObject(in);
                    message.what = stHeader.getCommand();
                    message.obj = stEavsAlarmZoneInfoList;
                    message.arg1 = s32Ack;
                    this.sendMessage(m_handler, message);
                    Log.d(TAG, "MsgDefined.MSG_CLIENT_GET_ALL_UNREAD_ALARM_ZONE_INFO");
                }
                break;
                // The payload is not read. arg1 is always -1 and obj stays null.
                case MsgDefined.MAPP_CMD_COMPLEX: {
                    s32Ack = -1;
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    if (null != m_handler) this.sendMessage(m_handler, message);
                }
                break;
                // On timeout, arg1 is -1 and obj is null. Otherwise the complex structure goes in
                // obj and arg1 is 0, since no ack is read.
                case MsgDefined.MAPP_CMD_COMPLEX_EXIT: {
                    if (stHeader.getLength() == 0xffff) {
                        s32Ack = -1;
                    } else {
                        StructMappComplex stMappComplex = new StructMappComplex();
                        stMappComplex.readObject(in);
                        message.obj = stMappComplex;
                    }
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    if (null != m_handler) this.sendMessage(m_handler, message);
                }
                break;
                case MsgDefined.CMD_R_DEV_PART_PARA: {
                    // The payload type is identified by its length
                    if (stHeader.getLength() == 0xffff) {
                        s32Ack = -1;
                    } else if (stHeader.getLength() == StructMainPanelPara.getSize()) {
                        StructMainPanelPara stMainPanelPara = new StructMainPanelPara();
                        stMainPanelPara.readObject(in);
                        message.obj = stMainPanelPara;
                        message.arg2 = stHeader.getLength();
                    } else if (stHeader.getLength() == StructAlarmZoneGroupSet.getSize()) {
                        StructAlarmZoneGroupSet stAlarmZoneGroupSet = new StructAlarmZoneGroupSet();
                        stAlarmZoneGroupSet.readObject(in);
                        message.obj = stAlarmZoneGroupSet;
                        message.arg2 = stHeader.getLength();
                    } else if (stHeader.getLength() == StructGroupZonePtzLinkSet.getSize()) {
                        StructGroupZonePtzLinkSet stGroupZonePtzLinkSet = new StructGroupZonePtzLinkSet();
                        stGroupZonePtzLinkSet.readObject(in);
                        message.obj = stGroupZonePtzLinkSet;
                        message.arg2 = stHeader.getLength();
                    } else if (stHeader.getLength() == StructCameraVdaPara.getSize()) {
                        StructCameraVdaPara stCameraVdaPara = new StructCameraVdaPara();
                        stCameraVdaPara.readObject(in);
                        message.obj = stCameraVdaPara;
                        message.arg2 = stHeader.getLength();
                    } else {
                        Log.e(TAG, "No this para");
                    }
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    if (null != m_handler) this.sendMessage(m_handler, message);
                }
                break;
                case MsgDefined.CMD_R_DEV_INFO: {
                    if (stHeader.getLength() == 0xffff) {
                        s32Ack = -1;
                    } else {
                        StructDeviceInfo stDeviceInfo = new StructDeviceInfo();
                        // The payload length is passed so the device-info structure knows how many
                        // bytes to read.
                        stDeviceInfo.readObject(in, stHeader.getLength());
                        message.obj = stDeviceInfo;
                    }
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    if (null != m_handler) this.sendMessage(m_handler, message);
                }
                break;
                // The first int is skipped and the second becomes the status in arg1; on timeout
                // the status is -1.
                case MsgDefined.CMD_R_PANEL_INFO:
                case MsgDefined.CMD_R_AUTOSW_STATUS: {
                    int s32Status;
                    if (stHeader.getLength() == 0xffff) {
                        s32Status = -1;
                    } else {
                        in.readInt();
                        s32Status = in.readInt();
                    }
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Status;
                    if (null != m_handler) this.sendMessage(m_handler, message);
                }
                break;
                case MsgDefined.CMD_R_SEARCH_PLAYLIST: {
                    if (stHeader.getLength() == 0xffff) {
                        s32Ack = -1;
                    } else {
                        ArrayList<String> listTime = new ArrayList<String>();
                        // Each entry is a 32-byte ISO-8859-1 string
                        for (int i = 0; i < stHeader.getLength(); i += 32) {
                            String strTime = StreamUtil.readString8859(in, 32);
                            listTime.add(strTime);
                        }
                        message.obj = listTime;
                    }
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    if (null != m_handler) this.sendMessage(m_handler, message);
                }
                break;
                // Set-type replies: on timeout arg1 is -1, otherwise it holds the ack from the
                // payload.
                case MsgDefined.CMD_S_DEV_PART_PARA:
                case MsgDefined.CMD_S_FORMAT_HDD:
                case MsgDefined.CMD_S_PANEL_STAT:
                case MsgDefined.CMD_S_AUTOSWCTL: {
                    if (stHeader.getLength() == 0xffff) {
                        s32Ack = -1;
                    } else {
                        s32Ack = in.readInt();
                    }
                    message.what = stHeader.getCommand();
                    message.arg1 = s32Ack;
                    if (null != m_handler) {
                        this.sendMessage(m_handler, message);
                    }
                }
                break;
                default: {
                    // Unknown commands are logged and dropped; no message is posted.
                    Log.e(TAG, "-----------RecvCmd 0x" + Integer.toHexString(stHeader.getCommand()));
                }
            }
        } catch (IOException e) {
            // An IOException from any read abandons the rest of the packet. A message already
            // posted stays posted, and one not yet posted is never sent.
            e.printStackTrace();
        }
        Log.d(TAG, "NMCallback finish");
    }

    /**
     * The reply to this request also sends the DVR version query and enables keep-alive (see the
     * unread-info case in NMCallBack).
     */
    public void getOnlineDevUnReadInfo(Handler handler) {
        m_handler = handler;
        NetCore.NMGetDevRegInfoUnReadInfo(m_hNetManage);
    }

    public void unInit() {
        NetCore.NMUnInit(m_hNetManage);
    }

    /**
     * Only stores the credentials and asks for areas. The registration itself is sent from the
     * area-info case in NMCallBack, which reads these fields when that reply arrives.
     */
    public void registerUser(String strName, String strPsw) {
        m_strName = strName;
        m_strPsw = strPsw;
        NetCore.NMGetAreaInfo(m_hNetManage);
    }

    /**
     * Only the user ID is set before serializing. m_handler is not replaced, so the reply goes to
     * whichever Handler is current.
     */
    public void deleteUser(String strId) {
        StructComUserBasicInfoEX1 stComUserBasicInfoEX1 = new StructComUserBasicInfoEX1();
        stComUserBasicInfoEX1.setUserID(strId);
        try {
            ByteArrayOutputStream baos = stComUserBasicInfoEX1.getByteArrayOutputStream();
            NetCore.NMDeleteComUserBasicInfo(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void getComUserBasicInfo(Handler handler, String strDeviceID) {
        m_handler = handler;
        NetCore.NMGetComUserBasicInfo(m_hNetManage, strDeviceID);
    }

    /**
     * Takes no Handler, so the reply goes to whichever Handler is already registered.
     */
    public void modifyComUserBasicInfo(StructComUserBasicInfoEX1 stComUserBasicInfoEX1) {
        try {
            ByteArrayOutputStream baos = stComUserBasicInfoEX1.getByteArrayOutputStream();
            NetCore.NMModifyComUserBasicInfo(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The search structure is serialized and sent along with its byte length.
     */
    public void getUnReadAlarmCount(Handler handler, StructEavsAlarmSearchInfoEx stEavsAlarmSearchInfoEx) {
        m_handler = handler;
        try {
            ByteArrayOutputStream baos = stEavsAlarmSearchInfoEx.getByteArrayOutputStream();
            NetCore.NMGetUnReadAlarmCount(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * m_handler is not replaced here. offset and nCount are passed to native code unchanged,
     * letting the caller page through unread alarms.
     */
    public void getUnReadAlarmInfo(StructEavsAlarmSearchInfoEx stEavsAlarmSearchInfoEx, int offset, int nCount) {
        try {
            ByteArrayOutputStream baos = stEavsAlarmSearchInfoEx.getByteArrayOutputStream();
            Log.d(TAG, "ByteArrayOutputStream = " + baos.toByteArray());
            NetCore.NMGetUnReadAlarmInfo(m_hNetManage, baos.toByteArray(), baos.size(), offset, nCount);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same kind of search structure as the other alarm queries, plus the offset and
     * count for paging.
     */
    public void getUnReadAlarmZoneInfo(Handler handler, StructEavsAlarmSearchInfoEx stEavsAlarmSearchInfoEx, int offset,
                                       int nCount) {
        m_handler = handler;
        try {
            ByteArrayOutputStream baos = stEavsAlarmSearchInfoEx.getByteArrayOutputStream();
            NetCore.NMGetUnReadAlarmZoneInfo(m_hNetManage, baos.toByteArray(), baos.size(), offset, nCount);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks all alarms that match the search structure as read; the ack-only reply is posted to
     * this handler.
     */
    public void setAllReadAlarmInfo(Handler handler, StructEavsAlarmSearchInfoEx stEavsAlarmSearchInfoEx) {
        m_handler = handler;
        try {
            ByteArrayOutputStream baos = stEavsAlarmSearchInfoEx.getByteArrayOutputStream();
            NetCore.NMSetAllReadAlarmInfo(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The alarm ID string is passed straight to native code.
     */
    public void setOneReadAlarmInfo(Handler handler, String strAlarmId) {
        m_handler = handler;
        NetCore.NMSetOneReadAlarmInfo(m_hNetManage, strAlarmId);
    }

    public void getOperatorInfo(Handler handler, String strOperatorID) {
        m_handler = handler;
        NetCore.NMGetOperatorInfo(m_hNetManage, strOperatorID);
    }

    public void modifyOperatorInfo(Handler handler, StructClubUserInfoEx1 stClubUserInfoEx1) {
        m_handler = handler;
        try {
            ByteArrayOutputStream baos = stClubUserInfoEx1.getByteArrayOutputStream();
            NetCore.NMModifyOperatorInfo(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from getAlarmAlive only in the native call it makes; both send a serialized complex
     * structure.
     */
    public void getAlarmCode(Handler handler, StructMappComplex stMappComplex) {
        m_handler = handler;
        try {
            ByteArrayOutputStream baos = stMappComplex.getByteArrayOutputStream();
            NetCore.NMGetAlarmCode(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void getAlarmAlive(Handler handler, StructMappComplex stMappComplex) {
        m_handler = handler;
        try {
            ByteArrayOutputStream baos = stMappComplex.getByteArrayOutputStream();
            NetCore.NMGetAlarmAlive(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void getDvrVersion(Handler handler) {
        m_handler = handler;
        NetCore.NMGetAllDvrVersion(m_hNetManage);
    }

    /**
     * Takes no Handler, so the reply goes to whichever Handler is current.
     */
    public void getMainPanelPara() {
        NetCore.NMGetMainPanelPara(m_hNetManage);
    }

    public void getGroupZonePtzLinkSet(Handler handler) {
        m_handler = handler;
        NetCore.NMGetGroupZonePtzLinkSet(m_hNetManage);
    }

    public void getAlarmZoneGroupSet(Handler handler) {
        m_handler = handler;
        NetCore.NMGetAlarmZoneGroupSet(m_hNetManage);
    }

    public void getCameraVdaPara(Handler handler) {
        m_handler = handler;
        NetCore.NMGetCameraVdaPara(m_hNetManage);
    }

    /**
     * The set methods take no Handler; their ack replies go to the current m_handler.
     */
    public void setMainPanelPara(StructMainPanelPara stMainPanelPara) {
        try {
            ByteArrayOutputStream baos = stMainPanelPara.getByteArrayOutputStream();
            NetCore.NMSetMainPanelPara(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setAlarmZoneGroupSet(StructAlarmZoneGroupSet stAlarmZoneGroupSet) {
        try {
            ByteArrayOutputStream baos = stAlarmZoneGroupSet.getByteArrayOutputStream();
            NetCore.NMSetAlarmZoneGroupSet(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setGroupZonePtzLinkSet(StructGroupZonePtzLinkSet stGroupZonePtzLinkSet) {
        try {
            ByteArrayOutputStream baos = stGroupZonePtzLinkSet.getByteArrayOutputStream();
            NetCore.NMSetGroupZonePtzLinkSet(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setCameraVdaPara(StructCameraVdaPara stCameraVdaPara) {
        try {
            ByteArrayOutputStream baos = stCameraVdaPara.getByteArrayOutputStream();
            NetCore.NMSetCameraVdaPara(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void getFtpInfo(Handler handler) {
        m_handler = handler;
        NetCore.NMGetFtpInfo(m_hNetManage);
    }

    /**
     * The serialized search request is sent with its length; m_handler is replaced first so it
     * receives the reply.
     */
    public void getPlayBackList(Handler handler, StructSearchRecordFile stSearchRecordFile) {
        m_handler = handler;
        try {
            ByteArrayOutputStream baos = stSearchRecordFile.getByteArrayOutputStream();
            NetCore.NMGetPlayBackList(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Allocates a buffer of nLength bytes for native code to fill and returns that same array. The
     * caller chooses the size.
     */
    public byte[] getPlayBackFileName(int nLength) {
        byte[] data = new byte[nLength];
        Log.d(TAG, "this");
        NetCore.NMGetPlayBackFileName(m_hNetManage, data, data.length);
        return data;
    }

    public void setAlarmStatus(Handler handler, int nStatus) {
        m_handler = handler;
        NetCore.NMSetAlarmStatus(m_hNetManage, nStatus);
    }

    /**
     * Builds a complex structure with the motion command and enable flag, and sends it through
     * NMGetAlarmCode, the same native call getAlarmCode uses; only the structure contents differ.
     */
    public void setMotionStatus(Handler handler, int s32Status) {
        m_handler = handler;
        StructMappComplex stMappComplex = new StructMappComplex();
        stMappComplex.setCmd(StructMappComplex.MAPP_COMPLEX_CMD_SET_MOTION);
        stMappComplex.setMotionEnable(s32Status);
        try {
            ByteArrayOutputStream baos = stMappComplex.getByteArrayOutputStream();
            NetCore.NMGetAlarmCode(m_hNetManage, baos.toByteArray(), baos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no Handler; the device-info reply is posted to whichever Handler is current.
     */
    public void getDevInfo() {
        NetCore.NMGetDevInfo(m_hNetManage);
    }

    public void formatHdd() {
        // The native method name is used as spelled.
        NetCore.NMFromatHdd(m_hNetManage);
    }

    /**
     * The user ID and password strings are passed straight to native code after the handler is
     * replaced.
     */
    public void modifyMultiOperator(Handler handler, String strUserId, String strUserPsw) {
        m_handler = handler;
        NetCore.NMModifyMultiOperator(m_hNetManage, strUserId, strUserPsw);
    }
}
