/*
 * Callers fill the object through setters, relying on the field defaults for any value they leave
 * alone, then serialise it with writeObject. readObject restores the same layout. Both log through
 * toString with the password masked.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Connection settings handed to NMSetNetInfo / VPSetNetInfo, 172 bytes on the wire:
 * name G[32], domain L[64], port i32, ch i32, id L[32], psw L[32], type i32.
 * getByteArrayOutputStream (from StructBase) and writeObject give the same bytes, and readObject
 * reads them back.
 *
 * type 1 = through the server (CMS, or a device relayed by it), type 0 = a device on the LAN.
 * A new object has port 8000, channel 0 and type 1; callers that use another value set it.
 */
public class StructNetInfo extends StructBase
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	public static final int TYPE_LAN 	= 0;
	public static final int TYPE_CMS 	= 1;
	
	/**
	 * Byte widths of the string fields. They are used identically on both paths, and together with
	 * the three ints they make the 172 in getSize.
	 */
	private int STR_SIZE_NAME 		= 32;
	private int STR_SIZE_DOMAIN 	= 64;
	private int STR_SIZE_ID 		= 32;
	private int STR_SIZE_PSW 		= 32;
	
	String name 	= "";	// 名称
	String domain 	= "";	// 服务器地址或域名
	int port 		= 8000;	// 端口
	int ch;					// 通道
	String id 		= "";	// 登录ID / 设备ID
	String psw 		= "";	// 密码
	/**
	 * Only TYPE_LAN and TYPE_CMS are named, but any int set here is written as is.
	 */
	int type 		= TYPE_CMS;	// 连接类型
	
	
	public StructNetInfo()
	{
		
	}
	
	/**
	 * 32 + 64 + 4 + 4 + 32 + 32 + 4 = 172.
	 */
	public static int getSize()
	{
		return 172;
	}
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDomain()
	{
		return domain;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public int getCh()
	{
		return ch;
	}

	public void setCh(int ch)
	{
		this.ch = ch;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getPsw()
	{
		return psw;
	}

	public void setPsw(String psw)
	{
		this.psw = psw;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
	
	@Override
	public void writeObject(DataOutput out) throws IOException
	{
		// Layout: name 0 to 32, domain 32 to 96, port at 96, ch at 100, id 104 to 136, psw 136 to
		// 168, and type 168 to 172.
		StreamUtil.writeStringGbk(out, name, STR_SIZE_NAME);
		StreamUtil.writeString8859(out, domain, STR_SIZE_DOMAIN);
		out.writeInt(port);
		out.writeInt(ch);
		StreamUtil.writeString8859(out, id, STR_SIZE_ID);
		StreamUtil.writeString8859(out, psw, STR_SIZE_PSW);
		out.writeInt(type);
		Log.d(TAG, "Set : " + toString());
	}
	
	@Override
	public void readObject(DataInput in) throws IOException
	{
		// Same order as writeObject. The values read replace the defaults, so after a read, port
		// and type hold whatever the stream carried rather than 8000 and 1.
		name 	= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		domain 	= StreamUtil.readString8859(in, STR_SIZE_DOMAIN);
		port 	= in.readInt();
		ch 		= in.readInt();
		id 		= StreamUtil.readString8859(in, STR_SIZE_ID);
		psw 	= StreamUtil.readString8859(in, STR_SIZE_PSW);
		type 	= in.readInt();
		Log.d(TAG, "Recv : " + toString());
	}
	
	// 密码不输出到日志
	@Override
	public String toString()
	{
		return "{name = '" + name + "', domain = '" + domain
				+ "', port = " + port + ", ch = " + ch
				+ ", id = '" + id + "', psw = '***'"
				+ ", type = " + type + "}";
	}
}
