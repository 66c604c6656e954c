/*
 * Holds one user record as a fixed-layout binary structure and converts it to and from bytes.
 * getByteArrayOutputStream writes each field in a fixed order: strings go through
 * StreamUtil.writeStringGbk with a slot width for each field, and ints go through writeInt, onto a
 * ReverseDataOutput over an in-memory buffer. The two readObject overloads read the same fields
 * back in the same order, one from a byte array through the inherited getDataInput and one from a
 * caller's DataInput. Both then log the result through toString. All three methods share the field
 * order and slot widths, so a change to one must be copied to the others and to getSize.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructClubUserInfoEx1 extends StructBase {
	
	/**
	 * Log tag built from the runtime class's simple name, so a subclass instance would log under
	 * its own class name.
	 */
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	
	/**
	 * Slot widths handed to StreamUtil for each string field. Several fields share one width:
	 * userName, areaName, permissName and both contact names use the 64 of STR_SIZE_NAME. Changing
	 * a width shifts every later field in the layout.
	 */
	private int STR_SIZE_NAME  	= 64;
	private int STR_SIZE_ID  	= 32;
	private int STR_SIZE_PSW  	= 32;
	private int STR_SIZE_PHONE  = 64;
	private int STR_SIZE_TIME 	= 32;
	private int STR_SIZE_MOBILE = 64;
	private int STR_SIZE_ADDR 	= 256;
	private int STR_SIZE_EMAIL 	= 64;
	private int STR_SIZE_REMARK = 256;
	
	String userID 		= ""; //用户名
	String psw 			= ""; //登录密码
	String userName 	= ""; //用户实名
	int areaID; //所在区域ID
	String areaName 	= ""; //所在区域
	int permissID; //用户权限ID
	String permissName 	= ""; //用户权限
	String createTime 	= ""; //记录添加时间
	String linkName1 	= ""; //联系人1
	String linkPhone1 	= ""; //固定电话1
	String linkMobile1 	= ""; //移动电话1
	String address1 	= ""; //地址1
	String linkName2 	= ""; //联系人2
	String linkPhone2 	= ""; //固定电话2
	String linkMobile2 	= ""; //移动电话2
	String address2 	= ""; //地址2
	String email 		= ""; //邮箱
	String remark 		= ""; //备注
	/**
	 * A fresh instance starts with 1000 here, so getByteArrayOutputStream sends 1000 unless
	 * setUserPoints was called first. areaID, permissID and SMSCount start at 0.
	 */
	int userPoints 		= 1000; //用户剩余积分
	int SMSCount; //用户剩余短信条数
	
	
	public StructClubUserInfoEx1() {

	}
	
	
	/**
	 * Fixed record length, static so it can be read without an instance. It matches the layout
	 * when each string takes exactly its slot width. The sixteen string slots add to 1504
	 * (32+32+5·64+32+2·64+2·64+2·256+64+256), and the four ints add 16, giving 1520.
	 */
	public static int getSize() {

		return 1520;
	}
	
	
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}

	
	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	
	public int getAreaID() {
		return areaID;
	}

	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	
	public int getPermissID() {
		return permissID;
	}

	public void setPermissID(int permissID) {
		this.permissID = permissID;
	}

	
	public String getPermissName() {
		return permissName;
	}
	public void setPermissName(String permissName) {
		this.permissName = permissName;
	}

	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	
	public String getLinkName1() {
		return linkName1;
	}
	public void setLinkName1(String linkName1) {
		this.linkName1 = linkName1;
	}

	
	public String getLinkPhone1() {
		return linkPhone1;
	}
	public void setLinkPhone1(String linkPhone1) {
		this.linkPhone1 = linkPhone1;
	}

	
	public String getLinkMobile1() {
		return linkMobile1;
	}
	public void setLinkMobile1(String linkMobile1) {
		this.linkMobile1 = linkMobile1;
	}

	
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	
	public String getLinkName2() {
		return linkName2;
	}
	public void setLinkName2(String linkName2) {
		this.linkName2 = linkName2;
	}

	
	public String getLinkPhone2() {
		return linkPhone2;
	}
	public void setLinkPhone2(String linkPhone2) {
		this.linkPhone2 = linkPhone2;
	}

	
	public String getLinkMobile2() {
		return linkMobile2;
	}
	public void setLinkMobile2(String linkMobile2) {
		this.linkMobile2 = linkMobile2;
	}

	
	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	
	public int getUserPoints() {
		return userPoints;
	}
	public void setUserPoints(int userPoints) {
		this.userPoints = userPoints;
	}

	
	public int getSMSCount() {
		return SMSCount;
	}
	public void setSMSCount(int sMSCount) {
		SMSCount = sMSCount;
	}
	
	

	/**
	 * Builds the wire form in a fresh buffer and returns the stream itself, whose toByteArray
	 * gives the bytes. Fields go out in the order readObject expects, with areaID and permissID
	 * placed between strings and the two counters at the end.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The reading side gets its DataInput from getDataInput, so that input and this
		// ReverseDataOutput must encode ints and strings the same way for a record to round-trip.
		DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
		
		// userID and psw lead the record; with full-width slots their 32 bytes each put userName
		// at offset 64.
		StreamUtil.writeStringGbk(out, userID 		, STR_SIZE_ID);
		StreamUtil.writeStringGbk(out, psw 			, STR_SIZE_PSW);
		StreamUtil.writeStringGbk(out, userName 	, STR_SIZE_NAME);
		out.writeInt(areaID);
		StreamUtil.writeStringGbk(out, areaName 	, STR_SIZE_NAME);
		out.writeInt(permissID);
		StreamUtil.writeStringGbk(out, permissName 	, STR_SIZE_NAME);
		StreamUtil.writeStringGbk(out, createTime 	, STR_SIZE_TIME);
		StreamUtil.writeStringGbk(out, linkName1 	, STR_SIZE_NAME);
		StreamUtil.writeStringGbk(out, linkPhone1 	, STR_SIZE_PHONE);
		StreamUtil.writeStringGbk(out, linkMobile1 	, STR_SIZE_MOBILE);
		StreamUtil.writeStringGbk(out, address1 	, STR_SIZE_ADDR);
		StreamUtil.writeStringGbk(out, linkName2 	, STR_SIZE_NAME);
		StreamUtil.writeStringGbk(out, linkPhone2 	, STR_SIZE_PHONE);
		StreamUtil.writeStringGbk(out, linkMobile2 	, STR_SIZE_MOBILE);
		StreamUtil.writeStringGbk(out, address2 	, STR_SIZE_ADDR);
		StreamUtil.writeStringGbk(out, email 		, STR_SIZE_EMAIL);
		StreamUtil.writeStringGbk(out, remark 		, STR_SIZE_REMARK);
		// The two counters close the record, at offsets 1512 and 1516 with full-width slots,
		// ending at 1520.
		out.writeInt(userPoints);
		out.writeInt(SMSCount);
		
		return baos;
	}
	
	
	/**
	 * Decodes a whole record from a raw buffer wrapped by the inherited getDataInput. The read
	 * sequence must match the writes and the other overload exactly, or every field after the
	 * first mismatch is taken from the wrong offset. If a read throws, the fields assigned before
	 * it keep their new values and the later ones keep the old.
	 */
	public void readObject(byte[] data) throws IOException {
		
		DataInput in = getDataInput(data);
		
		userID 			= StreamUtil.readStringGbk(in, STR_SIZE_ID);
		psw 			= StreamUtil.readStringGbk(in, STR_SIZE_PSW);
		userName 		= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		// areaID sits between userName and areaName, at offset 128 (32+32+64) with full-width
		// slots.
		areaID 			= in.readInt();
		areaName 		= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		permissID 		= in.readInt();
		permissName 	= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		createTime 		= StreamUtil.readStringGbk(in, STR_SIZE_TIME);
		linkName1 		= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		linkPhone1 		= StreamUtil.readStringGbk(in, STR_SIZE_PHONE);
		linkMobile1 	= StreamUtil.readStringGbk(in, STR_SIZE_MOBILE);
		address1 		= StreamUtil.readStringGbk(in, STR_SIZE_ADDR);
		linkName2 		= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		linkPhone2 		= StreamUtil.readStringGbk(in, STR_SIZE_PHONE);
		linkMobile2 	= StreamUtil.readStringGbk(in, STR_SIZE_MOBILE);
		address2 		= StreamUtil.readStringGbk(in, STR_SIZE_ADDR);
		email 			= StreamUtil.readStringGbk(in, STR_SIZE_EMAIL);
		remark 			= StreamUtil.readStringGbk(in, STR_SIZE_REMARK);
		userPoints 		= in.readInt();
		SMSCount 		= in.readInt();
		
		// Runs only after every field is set, so a read that throws logs nothing.
		Log.d(TAG, "Recv : " + this.toString());
	}
	
	
	/**
	 * Reads the same layout from a stream the caller has already positioned at the record start.
	 * The last read is SMSCount, so the stream is left just past the record for whatever the
	 * caller reads next.
	 */
	public void readObject(DataInput in) throws IOException {
		
		userID 			= StreamUtil.readStringGbk(in, STR_SIZE_ID);
		psw 			= StreamUtil.readStringGbk(in, STR_SIZE_PSW);
		userName 		= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		areaID 			= in.readInt();
		areaName 		= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		permissID 		= in.readInt();
		permissName 	= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		createTime 		= StreamUtil.readStringGbk(in, STR_SIZE_TIME);
		linkName1 		= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		linkPhone1 		= StreamUtil.readStringGbk(in, STR_SIZE_PHONE);
		linkMobile1 	= StreamUtil.readStringGbk(in, STR_SIZE_MOBILE);
		address1 		= StreamUtil.readStringGbk(in, STR_SIZE_ADDR);
		linkName2 		= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		linkPhone2 		= StreamUtil.readStringGbk(in, STR_SIZE_PHONE);
		linkMobile2 	= StreamUtil.readStringGbk(in, STR_SIZE_MOBILE);
		address2 		= StreamUtil.readStringGbk(in, STR_SIZE_ADDR);
		email 			= StreamUtil.readStringGbk(in, STR_SIZE_EMAIL);
		remark 			= StreamUtil.readStringGbk(in, STR_SIZE_REMARK);
		userPoints 		= in.readInt();
		SMSCount 		= in.readInt();
		
		Log.d(TAG, "Recv : " + this.toString());
	}

	
	// the password is masked because this text is written to the log
	@Override
	public String toString() {
		// Every field except psw is printed with its raw value, including phone numbers, addresses
		// and email.
		return "{" +
				"userID  = '" 		+ userID + '\'' +
				", psw  = '***'" +
				", userName  = '" 	+ userName + '\'' +
				", areaID = " 		+ areaID +
				", areaName = '" 	+ areaName + '\'' +
				", permissID = " 	+ permissID +
				", permissName = '" + permissName + '\'' +
				", createTime = '" 	+ createTime + '\'' +
				", linkName1 = '" 	+ linkName1 + '\'' +
				", linkPhone1 = '" 	+ linkPhone1 + '\'' +
				", linkMobile1 = '" + linkMobile1 + '\'' +
				", address1 = '" 	+ address1 + '\'' +
				", linkName2 = '" 	+ linkName2 + '\'' +
				", linkPhone2 = '" 	+ linkPhone2 + '\'' +
				", linkMobile2 = '" + linkMobile2 + '\'' +
				", address2 = '" 	+ address2 + '\'' +
				", email = '" 		+ email + '\'' +
				", remark = '" 		+ remark + '\'' +
				", userPoints = " 	+ userPoints +
				", SMSCount = " 	+ SMSCount +
				'}';
	}
	
}
