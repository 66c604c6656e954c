/*
 * Fills a list with child devices, each row showing the zone name, zone id and an online or
 * offline label with its icon. getView inflates a new row on every call, ignoring the recycled
 * one, and wires clicks that report to the CallBackListener. setCallBackListener must be called
 * before any click is handled, since the click handler calls the listener without a null check.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrero.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructMappComplex;

import java.util.ArrayList;

//查看子设备的适配类
public class MaRelationDeviceAdapter extends BaseAdapter{
	private LayoutInflater m_inflater;
	private Context m_Context;
	ArrayList<StructMappComplex.StructMappComplexSingleDevice> m_listMappComplexSingleDevice = null;
	private CallBackListener m_callBackListener;
	private View m_parentView = null;
	
	public MaRelationDeviceAdapter (Context context, 
			ArrayList<StructMappComplex.StructMappComplexSingleDevice> listMappComplexSingleDevice, View parentView){
		this.m_Context = context;
		this.m_inflater = LayoutInflater.from(m_Context);
		this.m_listMappComplexSingleDevice = listMappComplexSingleDevice;
		this.m_parentView = parentView;
	}

	public void setCallBackListener(CallBackListener l){
		this.m_callBackListener = l;
	}
	
	@Override
	public int getCount() {
		return this.m_listMappComplexSingleDevice.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = m_inflater.inflate(R.layout.item_ma_relation_device, null);
		TextView tvName = (TextView)view.findViewById(R.id.tv_name);
		tvName.setText(this.m_listMappComplexSingleDevice.get(position).getZoneName());
				
		TextView tvID = (TextView)view.findViewById(R.id.tv_id);
		tvID.setText(this.m_listMappComplexSingleDevice.get(position).getZoneID());
		
		TextView tvOnline = (TextView)view.findViewById(R.id.tv_online);
		ImageView ivOnline = (ImageView)view.findViewById(R.id.iv_online);
		// Only an alive value of 1 counts as online; any other value shows offline.
		if(this.m_listMappComplexSingleDevice.get(position).getIsAlive() == 1){
			tvOnline.setText(this.m_Context.getString(R.string.index_online));
			ivOnline.setImageResource(R.drawable.index_online);
		}
		else{
			tvOnline.setText(this.m_Context.getString(R.string.index_offline));
			ivOnline.setImageResource(R.drawable.index_offline);
		}
		
		// 1 rename, 2 delete (num is the list position), 3 alarms of the sensor
		final int nPosition = position;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit view gives 1, the delete view 2, and any other view gives 3; that
				// includes the row itself, which has the same listener.
				int nWhat = (v.getId() == R.id.tv_edit) ? 1 : ((v.getId() == R.id.tv_del) ? 2 : 3);
				m_callBackListener.onVideoCallBack(nWhat, nPosition, m_listMappComplexSingleDevice.get(nPosition).getZoneID());
			}
		};
		view.findViewById(R.id.tv_edit).setOnClickListener(listener);
		view.findViewById(R.id.tv_del).setOnClickListener(listener);
		view.setOnClickListener(listener);
		return view;
	}
}
