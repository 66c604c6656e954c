package com.seldeto.api;

public class NetCore {

	static {
		// The libraries load once, when this class is first initialised, in the order p2p,
		// PPPP_API, NetCore, so each one loads after the ones listed before it. Names are given
		// without the lib prefix and .so suffix, which the platform adds. If any file is missing,
		// System.loadLibrary throws UnsatisfiedLinkError and initialisation fails. Every later use
		// of NetCore in the process then throws NoClassDefFoundError.
		System.loadLibrary("p2p");
		System.loadLibrary("PPPP_API");
		System.loadLibrary("NetCore");
	}

	/**
	 * 获取可用句柄
	 * 
	 * @param nType
	 *            句柄类型
	 * @return long 句柄(0:句柄分配失败)
	 **/
	public native static long NMOpenHandle(int nType);

	/**
	 * 关闭句柄
	 * 
	 * @param long lHandle 句柄
	 * @return int false-失败， true-成功
	 **/
	public native static int NMCloseHandle(long lHandle);

	/**
	 * 设置并运行句柄
	 * 
	 * @param long lHandle 句柄
	 * @param Object instanceObject 类实例
	 * @return int false-失败， true-成功
	 **/
	public native static int NMSetCallBack(long lHandle, Object instanceObject);

	/**
	 * 获取句柄是否运行
	 * 
	 * @param long lHandle 句柄
	 * @return boolean false-失败， true-成功
	 **/
	public native static boolean NMIsRunning(long lHandle);

	/**
	 * 分配句柄
	 * 
	 * @param long lHandle 句柄
	 * @return int false-失败， true-成功
	 **/
	public native static int NMStartRun(long lHandle);

	/**
	 * 释放句柄
	 * 
	 * @param long lHandle 句柄
	 * @return int false-失败， true-成功
	 **/
	public native static int NMStopRun(long lHandle);

	/**
	 * 设置连接信息
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] szBuff 连接信息
	 * @param int szBuffLength 信息长度
	 * @return int 错误码
	 **/
	public native static int NMSetNetInfo(long lHandle, byte[] szBuff, int szBuffLength);

	/**
	 * 设置新设备
	 * 
	 * @param long lHandle 句柄
	 * @param String strServerGuid 设备码
	 * @return int 0-成功，-1-失败，-2-连接中
	 **/
	public native static int NMSetDeviceInfo(long lHandle, String strServerGuid);

	/**
	 * 释放句柄
	 * 
	 * @param long lHandle 句柄
	 * @return int 0：成功，小于0：失败
	 **/
	public native static int NMUnInit(long lHandle);

	/**
	 * 连接
	 * 
	 * @param long lHandle 句柄
	 * @return int 0：成功，小于0：失败
	 **/
	public native static int NMLogin(long lHandle);

	/**
	 * 发送在线保持命令
	 * 
	 * @param long lHandle 句柄
	 * @param boolean bFlag 标志
	 * @return int 0：成功，小于0：失败
	 **/
	public native static int NMKeepAlive(long lHandle, boolean bFlag);

	/**
	 * 获取设备信息
	 * 
	 * @param long lHandle 句柄
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetDevInfo(long lHandle);

	/**
	 * 获取设备版本信息
	 * 
	 * @param long lHandle 句柄
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetAllDvrVersion(long lHandle);

	/**
	 * 获取(新或手机)操作员信息
	 * 
	 * @param long lHandle 句柄
	 * @param String zUserName 操作员名称(新：NULL，手机：手机号码)
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetOperatorInfo(long lHandle, String zUserName);

	/**
	 * 获取操作员密码
	 * 
	 * @param long lHandle 句柄
	 * @param String zUserName 操作员名称(NULL)
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetPassword(long lHandle, String zUserName);

	/**
	 * 获取随机验证码
	 * 
	 * @param long lHandle 句柄
	 * @param String strMac 设备码（注册时使用）
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetRandCode(long lHandle, String strMac);

	/**
	 * 获取设置的无线网络信息
	 * 
	 * @param long lHandle 句柄
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetWifiNetworkPara(long lHandle);

	/**
	 * 设置无线网络信息（扫描后使用）
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] pszBuff 无线网络信息
	 * @param int nBuffLen 信息长度
	 * @return int 只是发送错误码
	 **/
	public native static int NMSetWifiNetworkPara(long lHandle, byte[] pszBuff, int nBuffLen);

	/**
	 * 获取设置的网络信息
	 * 
	 * @param long lHandle 句柄
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetNetworkPara(long lHandle);

	/**
	 * 设置网络信息
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] pszNetWorkParaBuff 网络信息
	 * @param int nBuffLen 信息长度
	 * @return int 只是发送错误码
	 **/
	public native static int NMSetNetworkPara(long lHandle, byte[] pszNetWorkParaBuff, int nBuffLen);

	/**
	 * 设置重启命令
	 * 
	 * @param long lHandle 句柄
	 * @return int 只是发送错误码
	 **/
	public native static int NMReboot(long lHandle);

	/**
	 * 获取在线设备
	 * 
	 * @param long lHandle 句柄
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetOnlineDev(long lHandle);

	/**
	 * 获取未读的报警数量
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] strUserIDs 用户代码(多个用户'_'分开)
	 * @param int strUserIDsLength 用户长度
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetUnReadAlarmCount(long lHandle, byte[] strUserIDs, int strUserIDsLength);

	/**
	 * 删除未读的报警
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] strUserIDs 用户代码
	 * @param int strUserIDsLength 用户ID长度
	 * @return int 只是发送错误码
	 **/
	public native static int NMSetAllReadAlarmInfo(long lHandle, byte[] strUserIDs, int strUserIDsLength);

	/**
	 * 清除单个未读的报警信息
	 * 
	 * @param long lHandle 句柄
	 * @param String strZoneID 用户代码
	 * @return int 只是发送错误码
	 **/
	public native static int NMSetOneReadAlarmInfo(long lHandle, String strZoneID);

	/**
	 * 获取未读的报警信息
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] strUserIDs 用户代码(多个用户'_'分开)
	 * @param int strUserIDsLength 用户ID长度
	 * @param int nIndex 开始条数
	 * @param int nCount 获取个数
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetUnReadAlarmInfo(long lHandle, byte[] strUserIDs,
			int strUserIDsLength, int nIndex, int nCount);

	/**
	 * 获取未读的报警信息
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] strUserIDs 用户代码(多个用户'_'分开)
	 * @param int strUserLength 用户ID长度
	 * @param int nIndex 开始条数
	 * @param int nCount 获取个数
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetUnReadAlarmZoneInfo(long lHandle, byte[] strUserIDs,
			int strUserLength, int nIndex, int nCount);

	/**
	 * 获取报警安全防区信息组
	 * 
	 * @param long lHandle 句柄
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetAlarmZoneGroupSet(long lHandle);

	/**
	 * 获取报警联动信息组
	 * 
	 * @param long lHandle 句柄
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetGroupZonePtzLinkSet(long lHandle);

	/**
	 * 获取报警页面之间关系
	 * 
	 * @param long lHandle 句柄
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetAreaInfo(long lHandle);

	/**
	 * 获取数字宫格
	 * 
	 * @param long lHandle 句柄
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetMainPanelPara(long lHandle);

	/**
	 * 获取录像列表
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] szTime 时间范围
	 * @param int nDVRID 录像ID
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetPlayBackList(long lHandle, byte[] szTime, int nDVRID);

	/**
	 * 获取录像文件
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] szTime 时间范围
	 * @param int nDVRID 录像ID
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetPlayBackFileName(long lHandle, byte[] szTime, int nDVRID);

	/**
	 * 设置添加报警安全防区信息组
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] szBuff 安全防区信息
	 * @param int szBuffLength 信息长度
	 * @return int 只是发送错误码
	 **/
	public native static int NMSetAlarmZoneGroupSet(long lHandle, byte[] szBuff, int szBuffLength);

	/**
	 * 设置报警状态
	 * 
	 * @param long lHandle 句柄
	 * @param int nAlarmStatus 报警状态
	 * @return int 只是发送错误码
	 **/
	public native static int NMSetAlarmStatus(long lHandle, int nAlarmStatus);

	/**
	 * 设置宫格界面对应关系
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] szBuff 宫格参数
	 * @param int szBuffLength 参数长度
	 * @return int 只是发送错误码
	 **/
	public native static int NMSetMainPanelPara(long lHandle, byte[] szBuff, int szBuffLength);

	/**
	 * 删除设备注册信息
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] 用户ID
	 * @param int 用户ID位数（大于0时）
	 * @return int 只是发送错误码
	 **/
	public native static int NMDeleteComUserBasicInfo(long lHandle, byte[] strAppUserID, 
			int strAppUserIDLength);

	/**
	 * 格式化硬盘
	 * 
	 * @param long lHandle 句柄
	 * @return int 只是发送错误码
	 **/
	public native static int NMFromatHdd(long lHandle);

	/**
	 * 设置安全防区联动信息组
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] szBuff 联动信息
	 * @param int szBuffLength 信息长度
	 * @return int 只是发送错误码
	 **/
	public native static int NMSetGroupZonePtzLinkSet(long lHandle, byte[] szBuff, int szBuffLength);

	/**
	 * 添加设备注册信息
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] 用户数据
	 * @param int 数据长度
	 * @return int 只是发送错误码
	 **/
	public native static int NMRegisterComUserBasicInfo(long lHandle, byte[] strData, int nDataLength);

	/**
	 * 修改设备注册信息
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] 用户数据
	 * @param int 数据位数
	 * @return int 只是发送错误码
	 **/
	public native static int NMModifyComUserBasicInfo(long lHandle, byte[] strData, int nDataLength);

	/**
	 * 获取设备注册信息(未读信息以外)
	 * 
	 * @param long lHandle 句柄
	 * @param String zUserName 操作员名称
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetComUserBasicInfo(long lHandle, String zUserName);

	/**
	 * 获取设备注册信息(未读信息)
	 * 
	 * @param long lHandle 句柄
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetDevRegInfoUnReadInfo(long lHandle);

	/**
	 * 获取未读的报警码
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] 缓存
	 * @param int 缓存大小
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetAlarmCode(long lHandle, byte[] strBuff, int strBuffLength);

	/**
	 * 获取未读的报警码
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] 缓存
	 * @param int 缓存大小
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetAlarmAlive(long lHandle, byte[] strBuff, int strBuffLength);

	/**
	 * 获取FTP信息
	 * 
	 * @param long lHandle 句柄
	 * @return int 只是发送错误码
	 **/
	public native static int NMGetFtpInfo(long lHandle);

	/**
	 * 注册操作员
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] 用户信息
	 * @param int 信息长度
	 * @return int 错误代码
	 **/
	public native static int NMRegisterOperator(long lHandle, byte[] szBuff, int szBuffLength);

	/**
	 * 注册手机操作员
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] 用户信息
	 * @param int 信息长度
	 * @return int 错误代码
	 **/
	public native static int NMRegisterPhoneOperator(long lHandle, byte[] szBuff, int szBuffLength);
	
	/**
	 * 修改操作员公共信息
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] 用户信息
	 * @param int 信息长度
	 * @return int 错误代码
	 **/
	public native static int NMModifyOperatorInfo(long lHandle, byte[] szBuff, int szBuffLength);

	/**
	 * 修改操作员公共信息
	 * 
	 * @param long lHandle 句柄
	 * @param String zName 操作员
	 * @param String zPassword 操作员密码
	 * @return int 错误代码
	 **/
	public native static int NMModifyMultiOperator(long lHandle, String zName, String zPassword);

	/**
	 * 注册操作员
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] 用户信息
	 * @param int 信息长度
	 * @return int 错误代码
	 **/
	public native static int NMRegisterMultiOperator(long lHandle, byte[] szBuff, int szBuffLength);

	/**
	 * 设置Camera移动侦测参数
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] 用户信息
	 * @param int 信息长度
	 * @return int 错误代码
	 **/
	public native static int NMSetCameraVdaPara(long lHandle, byte[] szBuff, int szBuffLength);

	/**
	 * 获取Camera移动侦测参数
	 * 
	 * @param long lHandle 句柄
	 * @return int 错误代码
	 **/
	public native static int NMGetCameraVdaPara(long lHandle);
	
	/**
	 * 获取TouchAND可用句柄
	 * 
	 * @param 无参数
	 * @return long 句柄(0:句柄分配失败)
	 **/
	public native static long TBOpenHandle();

	/**
	 * 关闭句柄
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int TBCloseHandle(long lHandle);

	/**
	 * 设置并运行句柄
	 * 
	 * @param long lHandle 句柄
	 * @param Object instanceObject 类实例
	 * @return int -1-失败，0-成功
	 **/
	public native static int TBSetCallBack(long lHandle, Object instanceObject);

	/**
	 * 运行句柄
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int TBStart(long lHandle);

	/**
	 * 停止句柄
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int TBStop(long lHandle);

	/**
	 * 获取句柄是否运行
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int TBIsPlay(long lHandle);

	/**
	 * 设置连接参数
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] szBuff 连接参数
	 * @param int szBuffLength 参数长度
	 * @return int -1-失败， 0-成功
	 **/
	public native static int TBSetNetInfo(long lHandle, byte[] szBuff, int szBuffLength);

	/**
	 * 获取可用句柄
	 * 
	 * @param 无参数
	 * @return int 句柄(0:句柄分配失败)
	 **/
	public native static int SDOpenHandle();

	/**
	 * 关闭句柄
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int SDCloseHandle(long lHandle);

	/**
	 * 设置并运行
	 * 
	 * @param long lHandle 句柄
	 * @param Object instanceObject 参数
	 * @return int -1-失败， 0-成功
	 **/
	public native static int SDSetCallBack(long lHandle, Object instanceObject);

	/**
	 * 运行
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int SDStart(long lHandle);
	
	/**
	 * 修改
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int SDModify(long lHandle, byte[] buff, int length);
	
	/**
	 * 获取
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int SDGetData(long lHandle, byte[] buff, int length);

	/**
	 * 获取视频可用句柄
	 * 
	 * @param int nType 句柄类型
	 * @return long 句柄(0:句柄分配失败)
	 **/
	public native static long VPOpenHandle(int nType);

	/**
	 * 关闭句柄
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPCloseHandle(long lHandle);

	/**
	 * 设置并运行句柄
	 * 
	 * @param long lHandle 句柄
	 * @param Object instanceObject 类实例
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPSetCallBack(long lHandle, Object instanceObject);

	/**
	 * 设置连接参数
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] szBuff 连接参数
	 * @param int szBuffLength 参数长度
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPSetNetInfo(long lHandle, byte[] szBuff, int szBuffLength);

	/**
	 * 开始播放
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPStartPlayReal(long lHandle);

	/**
	 * 设置网络管理句柄
	 * 
	 * @param long lHandle 句柄
	 * @param long nNetManageHandle 网络管理句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPSetNetManage(long lHandle, long nNetManageHandle);

	/**
	 * 停止播放
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPStopPlayReal(long lHandle);

	/**
	 * 启动音频
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPOpenAudio(long lHandle);

	/**
	 * 停止音频
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPCloseAudio(long lHandle);

	/**
	 * 设置屏幕可见区域大小
	 * 
	 * @param long lHandle 句柄
	 * @param int width
	 * @param int height
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPOnNdkSurfaceChanged(long lHandle, int width, int height);

	/**
	 * 绘制显示
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPOnNdkDrawFrame(long lHandle);

	/**
	 * 绘制屏幕
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPOnNdkSurfaceCreated(long lHandle);

	/**
	 * 截屏
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] buff buff内存
	 * @param int length buff长度
	 * @return int -1-失败， 大于0为buff大小
	 **/
	public native static int VPGetShotScreenYUV(long lHandle, byte[] buff, int length);

	/**
	 * 截屏
	 * 
	 * @param long lHandle 句柄
	 * @param byte[] buff buff内存
	 * @param int length buff长度
	 * @return int -1-失败， 大于0为buff大小
	 **/
	public native static int VPGetShotScreenBGR(long lHandle, byte[] buff, int length);

	/**
	 * 设置Ptz
	 * 
	 * @param long lHandle 句柄
	 * @param int byCommand ptz方向命令
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPSetPtz(long lHandle, int byCommand);

	/**
	 * 设置Ptz预制
	 * 
	 * @param long lHandle 句柄
	 * @param int nPresetNum 预制ID
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPSetPtzPreset(long lHandle, int nPresetNum);

	/**
	 * 获取Ptz预制
	 * 
	 * @param long lHandle 句柄
	 * @param int nPresetNum 预制ID
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPGetPtzPreset(long lHandle, int nPresetNum);

	/**
	 * 开始播放本地文件
	 * 
	 * @param long lHandle 句柄
	 * @param String szFileName 文件名称
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPStartPlayLocalFile(long lHandle, String szFileName);

	/**
	 * 停止播放本地文件
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPStopPlayLocalFile(long lHandle);

	/**
	 * 退出播放本地文件
	 * 
	 * @param long lHandle 句柄
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPExitPlayLocalFile(long lHandle);

	/**
	 * 开始录制视频
	 * 
	 * @param long lHandle
	 * @param String szString 为保存文件名，格式为*.avi
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPStartRecordVideo(long lHandle, String szString);

	/**
	 * 停止录制视频
	 * 
	 * @param long lHandle
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPStopRecordVideo(long lHandle);

	/**
	 * AVI文件多媒体播放指定起始位置
	 * 
	 * @param long lHandle
	 * @param int nPos 位置
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPFileSeek(long lHandle, int nPos);

	/**
	 * 继续播放
	 * 
	 * @param long lHandle
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPContinuePlay(long lHandle);

	/**
	 * 暂停视频
	 * 
	 * @param long lHandle
	 * @return int -1-失败， 0-成功
	 **/
	public native static int VPPausePlay(long lHandle);

	/**
	 * 是否启动在线视频
	 * 
	 * @param long lHandle
	 * @return true-启动
	 **/
	public native static boolean VPIsPlay(long lHandle);

	/**
	 * 是否录像
	 * 
	 * @param long lHandle
	 * @return true-录像
	 **/
	public native static boolean VPIsRecord(long lHandle);

	/**
	 * 获取多媒体缓冲图片宽
	 * 
	 * @param long lHandle
	 * @return int 图片宽(0:获取失败)
	 **/
	public native static int VPGetWidth(long lHandle);

	/**
	 * 获取多媒体缓冲图片高
	 * 
	 * @param long lHandle
	 * @return int 图片高(0:获取失败)
	 **/
	public native static int VPGetHeight(long lHandle);

	/**
	 * 下载录像
	 * 
	 * @param long lHandle
	 * @param int nDvrID	录像ID
	 * @param String szDestFileName 文件名称
	 * @return int 0:获取成功, 错误内容
	 **/
	public native static int VPStartDownLoadVideoFile(long lHandle, int nDvrID, String szDestFileName);

	/**
	 * 下载录像
	 * 
	 * @param long lHandle
	 * @param int nDvrID	录像ID
	 * @param String szDestFileName 文件名称
	 * @param int nFilelength 大小
	 * @return int 0:获取成功, 错误内容
	 **/
	public native static int VPStartDownLoadVideoFileEx(long lHandle, int nDvrID,
			String szDestFileName, int nFilelength);

	/**
	 * 停止下载录像
	 * 
	 * @param long lHandle
	 * @return int 0:获取成功, 错误内容
	 **/
	public native static int VPStopDownLoadVideoFile(long lHandle);
}
