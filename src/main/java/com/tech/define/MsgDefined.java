/*
 * Collects 16-bit command and message codes as static final char constants, with no state or
 * behaviour beyond a no-argument constructor. Callers read them as MsgDefined.NAME. Because they
 * are compile-time constants, their values are copied into the calling code, so a changed value
 * takes effect only once that code is rebuilt. char is unsigned, so each code lies between 0 and
 * 0xFFFF and stays non-negative when widened to int.
 */
package com.tech.define;

public class MsgDefined {
	/**
	 * Needs no cast, because any int constant from 0 to 65535 can be assigned to a char directly;
	 * 0xAA55 widens to 43605, not to a negative number.
	 */
	public final static char ALL_HEAD = 0xAA55;
	
	/**
	 * 设备发送
	 */
	//系统状态主动上报
	public static final char CMD_R_DEV_INFO = 0x9800;
	
	/*===========	请求类          ==============*/
	//请求设备参数;  TStrcDevPara
	public static final char CMD_R_DEV_PARA = 0x9100;
	//请求部分设备参数;TPartDevPara
	public static final char CMD_R_DEV_PART_PARA = 0x9101;
	/**
	 * Numerically next to CMD_S_CHN_ANALOG (0xA110). Nearby request and set pairs differ only in
	 * the top hex digit, such as CMD_R_DEV_PARA 0x9100 and CMD_S_DEV_PARA 0xA100, so code that
	 * tells them apart must compare the full 16-bit value.
	 */
	public final static char CMD_G_CHN_ANALOG = 0xA111;
	// 请求logo 图片尺寸
	public final static char CMD_R_DEV_PIC_SIZE = 0xAB00;
	
	/*=============    设置类         =============*/
	//设置设备参数;TStrcDevPara 
	public static final char CMD_S_DEV_PARA = 0xA100;
	//设置部分设备参数; TPartDevPara
	public static final char CMD_S_DEV_PART_PARA = 0xA101;
	// 设备采集板制式 0 pal 1 ntsc
	public static final char CMD_S_CHN_ANA = 0xA10F;
	/**
	 * One above CMD_S_CHN_ANA (0xA10F) and one below CMD_G_CHN_ANALOG (0xA111), so the three form
	 * a continuous run.
	 */
	public static final char CMD_S_CHN_ANALOG = 0xA110;
	
	// 设置3G功能和3G普通电话使用
	public static final char CMD_S_3GCTL = 0xAA00;
	// 设置锁定功能
	public static final char CMD_S_LOCK_DVR = 0xAA0A;
	public static final char CMD_S_3G_REPOWER = 0xAA05;
	/**
	 * The (char) cast keeps the value as written, since 0xA43A is already in char's range; cast
	 * and uncast forms in this class mean the same.
	 */
	public static final char CMD_S_FORMAT_HDD = (char)0xA43A;
	
	//重启设备
	public static final char CMD_S_REBOOT = (char)0xA400;
	/**
	 * Hex digits ignore case, so 0xa5ff equals 0xA5FF. It shares its high byte with CMD_S_UPDATE
	 * (0xA500), as CMD_S_REBOOT_OK (0xa4FF) does with CMD_S_REBOOT (0xA400).
	 */
	public static final char CMD_S_UPDATE_OK = (char)0xa5ff;
	public static final char CMD_S_UPDATEMCU = (char)0xA501;
	
	//参数恢复缺省
	public static final char CMD_S_RESTORE = (char)0xA700;
	//开始升级
	public static final char CMD_S_UPDATE = (char)0xA500;
	
	//同步时间;  int64
	public static final char CMD_S_TICK_SYN = (char)0xA655;
	
	// 错误场景恢复默认
	public static final char CMD_S_PANEL_RESTORE = (char)0xA755;
	//设置面板状态;dword  //0:平静状态; 1:警戒状态
	public static final char CMD_S_PANEL_STAT = (char)0xA800;
	//NTP服务器;  TNtpServ
	public static final char CMD_S_NTP = (char)0xA600;
	
	//云台控制
	public static final char CMD_S_PTZ = (char)0xA300;
	
	public static final char CMD_S_AUTOSWCTL = (char)0xA900;
	public static final char CMD_S_MOTION_ALARM = (char)0xA901;
	
	public static final char CMD_R_AUTOSW_STATUS = (char)0x9B01;
	
	// 设置智能行止
	public static final char CMD_S_SCENE_MODE = (char)0xA907;
	/**
	 * Shares the low byte 0x07 with CMD_S_SCENE_MODE (0xA907), as CMD_R_AUTOSW_STATUS (0x9B01)
	 * shares 0x01 with CMD_S_MOTION_ALARM (0xA901).
	 */
	public static final char CMD_R_SCENE_MODE = (char)0x9B07;
	
	public static final char CMD_R_3G_INFO = (char)0x9B00;
	public static final char CMD_S_REBOOT_OK = (char)0xa4FF;
	
	/*=============    获得日志         =============*/	
	public static final char CMD_R_LOG = (char)0x9700;
	
	/*=============    报警记录增加         =============*/
	public static final char CMD_R_ALARMINFO = (char)0x9600;	
	
	
	/*=============    系统以外扩展的 只有在设置返回时涉及         =============*/
	public static final char CMD_R_PANEL_INFO  = (char)0x9810;
	
	/**
	 * The playback codes 0x9900, 0x9903, 0x9905 and 0x9907 are spaced apart, and none of the
	 * values between them is used elsewhere in this class.
	 */
	public static final char CMD_R_SEARCH_PLAYLIST = (char)0x9900;
	public static final char CMD_PLAYBACK_PLAY = (char)0x9903;
	public static final char CMD_PLAYBACK_STOP = (char)0x9905;
	
	public static final char CMD_R_MONTH_FILETYPE = (char)0x9907;
	/*=============    面板以其他可设置属性         =============*/
	//请求登陆状态
	public static final char CMD_REQ_LOGIN  = (char)0x9A00;
	
	//ヘルス存在チェック
	public static final char CMD_PING  = (char)0x9001;
	/**
	 * The audio codes are 0x9004 and 0x9005, while CMD_CMS_AUDIO_ON is 0x7009, so no fixed offset
	 * maps these codes to their CMS counterparts.
	 */
	public static final char CMD_AUDIO_ON  = (char)0x9004;
	public static final char CMD_AUDIO_OFF  = (char)0x9005;
	//ビデオストリーム要求
	public static final char CMD_START_VIDEO  = (char)0x9002;
	
	//ビデオストリーム停止要求
	public static final char CMD_STOP_VIDEO  = (char)0x9003;
	
	public static final char CMD_SEND_SPEED  = (char)0x9020;

	/*=============    CMS         =============*/
	public static final char CMD_CMS_REQUEST_VIDEO  = (char)0x7000;
	/**
	 * The CMS codes fill 0x7000 through 0x7009 with no gaps, one apart in declaration order.
	 */
	public static final char CMD_CMS_STOP_VIDEO  = (char)0x7001;
	public static final char CMD_CMS_START_PLAYBACK  = (char)0x7002;
	public static final char CMD_CMS_START_SUBVIDEO  = (char)0x7003;
	public static final char CMD_CMS_STOP_SUBVIDEO  = (char)0x7004;
	public static final char CMD_CMS_NTP  = (char)0x7005;
	public static final char CMD_CMS_TALK_ON  = (char)0x7006;
	public static final char CMD_CMS_TALK_OFF  = (char)0x7007;
	public static final char CMD_CMS_STOP_PLAYBACK  = (char)0x7008;
	public static final char CMD_CMS_AUDIO_ON  = (char)0x7009;

	/**
	 * Read and set codes in this group are one or sixteen apart, such as HOME_R_USER_PARA 0x5010
	 * and HOME_S_USER_PARA 0x5011, or HOME_R_DEV_STATUS 0x5020 and HOME_S_DEV_STATUS 0x5030.
	 */
	public static final char HOME_REQ_SYSTEM  = (char)0x5000;
	public static final char HOME_R_SYS_OPT  = (char)0x5001;
	public static final char HOME_R_UPDATE_FLAG  = (char)0x5002;
	public static final char HOME_R_USER_PARA  = (char)0x5010;
	public static final char HOME_S_USER_PARA  = (char)0x5011;
	public static final char HOME_R_DEV_STATUS  = (char)0x5020;
	public static final char HOME_R_SCENE_MODE  = (char)0x5021;
	public static final char HOME_S_DEV_STATUS  = (char)0x5030;
	public static final char HOME_S_SCENE_MODE  = (char)0x5031;
	
	public static final char HOME_R_ALL_AREA  = (char)0x5060;
	public static final char HOME_R_ALL_DEVICE  = (char)0x5061;
	public static final char HOME_R_ALL_VIDEO  = (char)0x5062;
	public static final char HOME_R_ALL_SENSOR  = (char)0x5063;
	public static final char HOME_R_ALL_INFO  = (char)0x5064;
	public static final char HOME_R_AREA_DEV  = (char)0x5065;
	
	/**
	 * In the add, delete and edit groups the last hex digit lines up the same way: 0 with AREA, 1
	 * with DEVICE, 2 with VIDEO and 3 with SENSOR, while the third digit (7, 8 or 9) sets the
	 * group.
	 */
	public static final char HOME_ADD_AREA  = (char)0x5070;
	public static final char HOME_ADD_DEVICE  = (char)0x5071;
	public static final char HOME_ADD_VIDEO  = (char)0x5072;
	public static final char HOME_ADD_SENSOR  = (char)0x5073;
	
	public static final char HOME_DEL_AREA  = (char)0x5080;
	public static final char HOME_DEL_DEVICE  = (char)0x5081;
	public static final char HOME_DEL_VIDEO  = (char)0x5082;
	public static final char HOME_DEL_SENSOR  = (char)0x5083;
	
	public static final char HOME_EDIT_AREA  = (char)0x5090;
	public static final char HOME_EDIT_DEVICE  = (char)0x5091;
	public static final char HOME_EDIT_VIDEO  = (char)0x5092;
	public static final char HOME_EDIT_SENSOR  = (char)0x5093;
	/**
	 * 2. ﾃﾞﾊﾞｲｽﾆｭｰｽﾒｯｾｰｼﾞﾌｫｰﾏｯﾄ定义
	 */
	
	//device info fmt 
	public static final char MSG_DVR_ONLINE_INFO     = 0x0005; 	//设备ログイン 
	/**
	 * All MSG_ codes are below 0x8000, so they need no cast and keep their value even if narrowed
	 * to a signed short.
	 */
	public static final char MSG_SERVER_NEW_MESSAGEPUSH_INFO     = 0x0008; 	//服务器发送日志
	//client message fmt
	public static final char MSG_CLIENT_LOGIN         = 0x1000; 	//请求登录服务器
	public static final char MSG_CLIENT_HEARTBEAT     = 0x1002; 	//客户端心跳包
	public static final char MSG_CLIENT_GET_ONLINE_DEV= 0x1003; 	//请求获取其他终端在线信息
	
	/**
	 * The _EX variants sit a few values above the plain ones: heartbeat is 0x1002 and 0x1006,
	 * login 0x1000 and 0x1008.
	 */
	public static final char MSG_CLIENT_HEARTBEAT_EX     = 0x1006; 	//客户端心跳包
	public static final char MSG_CLIENT_LOGIN_EX     = 0x1008; 	//请求登录服务器 
	
	/**
	 * Declared before 0x1012 on the next line. Codes are grouped by feature, not by value, so
	 * check the whole class before taking a value; for example, 0x1189 appears further down, after
	 * 0x118A to 0x118C.
	 */
	public static final char MSG_CLIENT_GET_SERVER_INFO     = 0x1013; 	//取得服务器信息
	public static final char MSG_CLIENT_GET_ONLINE_DEV_UNREAD_INFO= 0x1012; //获取未读报警信息
	
	public static final char MSG_CLIENT_GET_NEW_TEXT_ALARM= 0x1098; //获取一条最新报警信息
	//=================================
	/**
	 * 推送消息
	 */
	// 获得推送消息
	public static final char MSG_CLIENT_GET_PUSH_LOG= 0x0007;
	//=================================
	/**
	 * 获取报警信息
	 */
	public static final char MSG_CLIENT_GET_ALL_ALARM_INFO= 0x1090; //获取报警信息
	public static final char MSG_CLIENT_GET_ALL_ALARM_COUNT= 0x1091; //获取报警数量
	//=================================
	/**
	 * 更新
	 */		
	public static final char MSG_CLIENT_MODIFY_COM_USER_INFO_EX1= 0x1107; //通知服务器更新用户信息
	public static final char MSG_CLIENT_DEL_COM_USER_EX1= 0x1108; //请求删除用户扩展信息
	
	public static final char MSG_CLIENT_GET_COM_USER_REG_INFO_BY_ID= 0x1048; //获取用户注册信息
	public static final char MSG_CLIENT_GET_COM_USER_BASIC_INFO_BY_ID_EX1= 0x104F; //通过用户名获取用户信息--扩展
	
	public static final char MSG_CLIENT_ADD_COM_USER_EX_AUTO= 0x1109; //申请添加用户--扩展
	public static final char MSG_CLIENT_ADD_CLUB_USER_AUTO= 0x1182; //申请加入组--自动添加
	
	public static final char MSG_CLIENT_GET_RAND_CODE = 0x1183;// 获取RAND码
	public static final char MSG_CLIENT_ADD_CLUB_USER_SAND= 0x1184; //发送申请加入组
	public static final char MSG_CLIENT_GET_ALL_UNREAD_ALARM_COUNT= 0x1185; //获取所有区域未读报警数量
	public static final char MSG_CLIENT_GET_ALL_UNREAD_ALARM_INFO= 0x1186; //获取登陆用户所有区域的未读报警
	
	public static final char MSG_CLIENT_READ_ALL_UNREAD_ALARM_INFO = 0x1187;// 把登录用户所有权限下的区域的所有未读报警设置已读
	public static final char MSG_CLIENT_READ_ONE_UNREAD_ALARM_INFO = 0x1188;// 设置登陆用户权限下指定的区域内的所有未读报警设置已读
	public static final char MSG_CLIENT_GET_ALL_UNREAD_ALARM_ZONE_INFO = 0x1190;// 获取指定区域的未读警报
	public static final char MSG_CLIENT_ADD_MANAGE_USER_SAND = 0x118A;// 发送申请管理员
	
	public static final char MSG_CLIENT_MANAGE_USER_ADD_DEV = 0x118B;// 管理者账户增加DEVICE
	public static final char MSG_CLIENT_GET_DVR_VERSION = 0x118C;
	//=================================
	
	//推送列
	public static final char MSG_CLIENT_GET_MESSAGE_PUSH_LOG_COUNT = 0x10A2;// 推送消息数
	public static final char MSG_CLIENT_GET_MESSAGE_PUSH_LOG = 0x10A3;// 获取推送消息列表
	public static final char MSG_CLIENT_READ_MESSAGE_PUSH_LOG_BYID = 0x10A4;// 设定一条推送消息为已读	
	public static final char MSG_CLIENT_READ_MESSAGE_PUSH_LOG_BYPUSHUSERID = 0x10A9;// 设定一条推送消息为已读---用户和设备下所有	
	
	
	public static final char MSG_CLIENT_MODIFY_CLUB_INFO_EX= 0x10B2; //群组管理

	
	public static final char MSG_CLIENT_GET_CLUB_USER_INFO_BY_ID_EX= 0x10B5; //获取群组中的用户状态---扩展	

	public static final char MSG_CLIENT_GET_CLUB_PASSWORD = 0x1189;// 获取pid 和rand码
	
	
	
	//=================================
	public static final char MSG_CLIENT_GET_AREA_INFO= 0x1030; //获取区域信息
	public static final char MSG_CLIENT_GET_PERMISS_BY_ID= 0x1021;// 通过ID获取权限
	
	//=================================
	/**
	 * 可编程
	 */
	public static final char MAPP_CMD_COMPLEX  = (char)0x8080;
	/**
	 * Codes from 0x8000 up keep their value as char: 0x8081 widens to 32897, whereas narrowing it
	 * to short would give -32639.
	 */
	public static final char MAPP_CMD_COMPLEX_STEP  = (char)0x8081;
	public static final char MAPP_CMD_COMPLEX_EXIT  = (char)0x8082;
	
	
	
	
	//=================================
	public static final char MA_INDEX_ALARM_STATUS_REFRESH = 0x6001;// 刷新异常状态
	public static final char MA_INDEX_SUB_DEV_STATUS_REFRESH = 0x6002;// 刷新设备状态
	
	//=================================
	/**
	 * 
	 * 其它
	 */
	public static final char CMD_OPEN_DOOR  = (char)0x90A5;
	
	// ALARM NOTIFY: 報警到達の通知
	public static final char CMD_ALARM_UPDATE  = (char)0x9010;
	
	//タルクデータ輸送
	public static final char CMD_TALK_DATA  = (char)0x9008;
	/**
	 * The low bytes match the CMS talk codes 0x7006 and 0x7007 but the high bytes differ, so a
	 * switch over both sets keeps them apart.
	 */
	public static final char CMD_TALK_ON  = (char)0x9006;
	public static final char CMD_TALK_OFF  = (char)0x9007;
	
	//端末デバイスタイプ定義を受ける
	public static final char CMD_DEVICE_TYPE  = (char)0x9009;
	
/**
 * Declared after the End marker, yet an ordinary member like the rest; it lies next to
 * CMD_OPEN_DOOR (0x90A5) in the 0x90A0 range.
 */
public static final char CMD_START_SUBVIDEO  = (char)0x90A2;
	
	//End
	
	public MsgDefined() {
		
	}
}
