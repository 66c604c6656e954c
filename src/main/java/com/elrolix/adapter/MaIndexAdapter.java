/*
 * Lists devices and hands each row's content to an IndexItemView. getView inflates a row, gives
 * the item view the current listener, then calls StartNet with the device record, its position and
 * the row. upDateDevOnlineInfo swaps the list reference, and the count follows the new list.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welrero.R;
import com.tech.custom.CallBackListener;
import com.tech.custom.IndexItemView;
import com.tech.struct.StructDevRegInfoUnReadInfo;

import java.util.List;

/**
 * MaIndexAdapter
 */
public class MaIndexAdapter extends BaseAdapter {
	private final String TAG = "welrero_" + getClass().getSimpleName();
	private Context m_Context;
	private CallBackListener m_callBackListener;
	private LayoutInflater m_inflater;
	private List<StructDevRegInfoUnReadInfo> m_listDevRegInfoUnReadInfo;

	public MaIndexAdapter(Context ctx,
			List<StructDevRegInfoUnReadInfo> listDevRegInfoUnReadInfo) {
		m_Context = ctx;
		m_inflater = LayoutInflater.from(m_Context);
		m_listDevRegInfoUnReadInfo = listDevRegInfoUnReadInfo;
	}

	/**
	 * Only replaces the reference and does not refresh the view; rows change on the next getView
	 * calls.
	 */
	public void upDateDevOnlineInfo(
			List<StructDevRegInfoUnReadInfo> listDevRegInfoUnReadInfo) {
		m_listDevRegInfoUnReadInfo = listDevRegInfoUnReadInfo;
	}

	public void setCallBackListener(CallBackListener cbListener) {
		m_callBackListener = cbListener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested.
		return (m_listDevRegInfoUnReadInfo == null ? 0
				: m_listDevRegInfoUnReadInfo.size());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView  position:" + position);
		View vConvertView = m_inflater.inflate(R.layout.item_ma_index, null);

		IndexItemView iiv = (IndexItemView) vConvertView
				.findViewById(R.id.itv_item);
		// The listener is read at bind time, so one set later reaches only the rows bound after
		// it. It is passed before StartNet, so it is in place when the item starts.
		iiv.setCallBackListener(m_callBackListener);
		iiv.StartNet(m_listDevRegInfoUnReadInfo.get(position), position,
				vConvertView);

		return vConvertView;
	}

}
