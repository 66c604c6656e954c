/*
 * Adapts a list of StructDevIndexMuxRegInfo records into rows of three kinds, chosen by each
 * record's type: 1 is a host row with defense and motion-detection toggles, 2 is a sub-device row
 * with status, edit and delete actions, and 3 is an "add sub-device" row. No request is sent from
 * here. Each user action is turned into a numeric code passed to CallBackListener.onVideoCallBack,
 * so setCallBackListener must be called before any row is tapped. The edit flag, the swipe-delete
 * flag with its current scrolled row, and the pending device id are fields shared by every row's
 * listeners and dialogs.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrero.MaApplication;
import com.welrero.R;
import com.tech.custom.CallBackListener;
import com.tech.custom.CustomDialog;
import com.tech.custom.IndexItemView;
import com.tech.struct.StructDevIndexMuxRegInfo;

import java.util.ArrayList;
import java.util.List;

public class MaIndexMuxAdapter extends BaseAdapter
{
	/**
	 * Log tag built from the runtime class name, used by the per-row trace in getView.
	 */
	private final String TAG = "welrero_" + getClass().getSimpleName();
	
	private Context m_Context;
	private LayoutInflater inflater;
    /**
     * Rows to render, kept by reference: the caller's list is used as-is, so removals through
     * deleteItem change that same list object.
     */
    private List<StructDevIndexMuxRegInfo> m_listStructDevIndexMuxRegInfo = null;
	private CallBackListener m_callBackListener;
	/**
	 * When true, rows show their delete handles instead of the "show" button, row taps do nothing,
	 * and the add row is hidden; it is read only when a row is built.
	 */
	private boolean m_bEditState;
	/**
	 * True while one row is slid sideways to reveal its delete area; m_llScroller then holds the
	 * slid layout so it can be slid back.
	 */
	private boolean m_bDeletingState;
	private View m_parentView;
	/**
	 * Slide distance in pixels for revealing a delete area, set once in the constructor.
	 */
	private int mHolderWidth;
	/**
	 * Device id for the dialog now open; confirm handlers read it when pressed, and cancel
	 * handlers reset it to an empty string.
	 */
	private String m_sub_dev_userID;
	private int m_sub_dev_pos;
	private String m_tmp_zoneName;
	/**
	 * Read once at construction; when true, every protected action shows a permission toast
	 * instead of acting.
	 */
	private boolean m_bIsExperience;
	LinearLayout m_llScroller;
	
	public MaIndexMuxAdapter(Context c, List<StructDevIndexMuxRegInfo> listDevRegInfoUnReadInfo, View parent)
	{
		m_Context = c;
        inflater = LayoutInflater.from(m_Context);
        // A null list is replaced by an empty one, so getView and getCount start from a usable
        // list.
        if(null == listDevRegInfoUnReadInfo)
        {
        	m_listStructDevIndexMuxRegInfo = new ArrayList<StructDevIndexMuxRegInfo>();
        }
        else
    	{
        	m_listStructDevIndexMuxRegInfo = listDevRegInfoUnReadInfo;
    	}
        m_parentView = parent;
        m_bEditState = false;
        m_bDeletingState = false;
        SharedPreferences spSave = m_Context.getSharedPreferences(MaApplication.getPreferencesName(), Context.MODE_PRIVATE);
        m_bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false);
        float density = m_Context.getResources().getDisplayMetrics().density;
        // Converts 70 dp to pixels with rounding: at density 2.0, 70 * 2.0 + 0.5 = 140.5,
        // truncated to 140; at density 1.5 the result is 105.
        mHolderWidth = (int)(70 * density + 0.5f);
	}
	
	/**
	 * Swaps in a new list reference without refreshing; the caller must trigger a redraw for it to
	 * show. A null list makes getCount return 0.
	 */
	public void upDateDevOnlineInfo(List<StructDevIndexMuxRegInfo> listDevIndexMuxRegInfo)
    {
        m_listStructDevIndexMuxRegInfo = listDevIndexMuxRegInfo;
    }
	
	public void setCallBackListener(CallBackListener callBackListener) 
	{
        m_callBackListener = callBackListener;
	}
	
	public int getCount() 
	{
    	return (null == m_listStructDevIndexMuxRegInfo) ? (0) : (m_listStructDevIndexMuxRegInfo.size());
	}

	public StructDevIndexMuxRegInfo getItem(int position)
	{	
		return m_listStructDevIndexMuxRegInfo.get(position);
	}

	/**
	 * The row id is just the position, so ids are not stable when rows are removed.
	 */
	public long getItemId(int position) 
	{	
		return position;
	}
	
	/**
	 * Inflates a fresh layout on every call instead of reusing convertView, so listeners and
	 * scroll offsets never carry over between rows. A full redraw is therefore enough to undo any
	 * sideways slide.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Log.d(TAG, "getView" + "  position:" + position);
		View view = convertView;
		// The record's type picks the layout; the switch handles only 1, 2 and 3.
		int type = m_listStructDevIndexMuxRegInfo.get(position).type;
    	switch(type)
    	{
    	case 1:
    		view = inflater.inflate(R.layout.item_ma_index, null);
            IndexItemView iiv = (IndexItemView)view.findViewById(R.id.itv_item);
            LinearLayout ll_delete_dev = (LinearLayout)view.findViewById(R.id.ll_delete_dev);
            Button btnShowAll = (Button)view.findViewById(R.id.btn_show);
            final LinearLayout llIndexHead = (LinearLayout)view.findViewById(R.id.ll_index_head);
            // Edit mode swaps the "show" button for the delete handle; the same toggle is repeated
            // for sub-device rows.
            if(m_bEditState)
            {            	
            	ll_delete_dev.setVisibility(View.VISIBLE);
            	btnShowAll.setVisibility(View.GONE);
            }
            else
            {
            	ll_delete_dev.setVisibility(View.GONE);
            	btnShowAll.setVisibility(View.VISIBLE);
            }
            ll_delete_dev.setOnClickListener(new View.OnClickListener() 
        	{
				@Override
				public void onClick(View v) 
				{
					// Only one row may stay slid open: any row slid earlier is moved back by the
					// same width before this head layout is moved left by mHolderWidth.
					if(m_bDeletingState)
					{
						m_llScroller.scrollBy(-mHolderWidth, 0);
					}					
					m_bDeletingState = true;
					m_llScroller = llIndexHead;
					llIndexHead.scrollBy(mHolderWidth, 0);
				}        		
			});
            
            final Button btnDefense = (Button)view.findViewById(R.id.btn_defense);
            // The button's tag carries the host user id, so the shared click handler can tell
            // which host it belongs to.
            btnDefense.setTag(m_listStructDevIndexMuxRegInfo.get(position).structRegInfoUnReadInfo.getUserId());
            btnDefense.setOnClickListener(new View.OnClickListener() 
            {
				public void onClick(View view) 
				{
					if(m_bIsExperience)
					{
						Toast.makeText(m_Context, m_Context.getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Button btn = (Button)view;
						String strBtn = btn.getText().toString();
						String strDefense = m_Context.getString(R.string.cloud_host_defense);
						String strUndefense = m_Context.getString(R.string.cloud_host_action_undefense);
						// The id goes into a field because the dialog's confirm handler runs later
						// and reads it from there.
						m_sub_dev_userID = (String) view.getTag();
						CustomDialog.Builder builder = new CustomDialog.Builder(m_Context);
				        builder.setTitle(R.string.all_tips);
				        // Direction comes from the label now shown. A button reading the "defense"
				        // string offers to disarm and sends code 7 with arg 0; any other label
				        // offers to arm and sends 7 with 1. For example, devStatus 1 gives the
				        // "defense" label, so a confirmed tap sends (7, 0, userId).
				        if(strBtn.equals(strDefense))
				        {
				        	builder.setMessage(m_Context.getString(R.string.state_modify_for1) + strUndefense + m_Context.getString(R.string.state_modify_for2));
				        	
				        	// 设置确定按键
					        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() 
					        {
						        @Override
						        public void onClick(DialogInterface dialog, int which) 
						        {						        	
						        	// 发送撤防设备
						        	m_callBackListener.onVideoCallBack(7, 0, m_sub_dev_userID);
						        	dialog.cancel();
						        }
					        });
						        
					        // 设置取消按键
					        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() 
					        {
						        @Override
						        public void onClick(DialogInterface dialog, int which) 
						        {
						        	dialog.cancel();
						        	m_sub_dev_userID = "";
						        }
					        });
				        }
				        else
				        {
				        	builder.setMessage(m_Context.getString(R.string.state_modify_for1) + strDefense + m_Context.getString(R.string.state_modify_for2));
				        	
				        	// 设置确定按键
					        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() 
					        {
						        @Override
						        public void onClick(DialogInterface dialog, int which) 
						        {
						        	// 发送设防设备
						        	m_callBackListener.onVideoCallBack(7, 1, m_sub_dev_userID);
						        	dialog.cancel();
						        }
					        });
						        
					        // 设置取消按键
					        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() 
					        {
						        @Override
						        public void onClick(DialogInterface dialog, int which) 
						        {
						        	dialog.cancel();
						        	m_sub_dev_userID = "";
						        }
					        });
				        }
					        
				        // The callback fires only from the dialog's confirm button; cancel clears
				        // the pending id.
				        builder.create().show();
					}
				}
            });
            
            final Button btnMotion = (Button)view.findViewById(R.id.btn_move_detection);
            // Same tagging as the defense button, so this handler also knows its host user id.
            btnMotion.setTag(m_listStructDevIndexMuxRegInfo.get(position).structRegInfoUnReadInfo.getUserId());
            btnMotion.setOnClickListener(new View.OnClickListener() 
            {
				public void onClick(View view) 
				{
					if(m_bIsExperience)
					{
						Toast.makeText(m_Context, m_Context.getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Button btn = (Button)view;
						String strBtn = btn.getText().toString();
						String strMotion = m_Context.getString(R.string.cloud_host_motion);
						String strUnMotion = m_Context.getString(R.string.cloud_host_motion_action_close);	
						m_sub_dev_userID = (String) view.getTag();
						CustomDialog.Builder builder = new CustomDialog.Builder(m_Context);
				        builder.setTitle(R.string.all_tips);
				        // The motion button works the same way with code 8: a label equal to
				        // cloud_host_motion sends arg 0 (turn off); any other label sends arg 1
				        // (turn on).
				        if(strBtn.equals(strMotion))
				        {
				        	builder.setMessage(m_Context.getString(R.string.state_modify_for1) + strUnMotion + m_Context.getString(R.string.state_modify_for2));
				        		
				        	// 设置确定按键
					        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() 
					        {
						        @Override
						        public void onClick(DialogInterface dialog, int which) 
						        {					        	
						        	// 发送云主机关闭移动侦测
						        	m_callBackListener.onVideoCallBack(8, 0, m_sub_dev_userID);
						        	dialog.cancel();
						        }
					        });
						        
					        // 设置取消按键
					        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() 
					        {
						        @Override
						        public void onClick(DialogInterface dialog, int which) 
						        {
						        	dialog.cancel();
						        	m_sub_dev_userID = "";
						        }
					        });	
				        }
				        else
				        {
				        	builder.setMessage(m_Context.getString(R.string.state_modify_for1) + strMotion + m_Context.getString(R.string.state_modify_for2));
				        	
				        	// 设置确定按键
					        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() 
					        {
						        @Override
						        public void onClick(DialogInterface dialog, int which) 
						        {
						        	// 发送云主机开启移动侦测	
						        	m_callBackListener.onVideoCallBack(8, 1, m_sub_dev_userID);
						        	dialog.cancel();
						        }
					        });
						        
					        // 设置取消按键
					        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() 
					        {
						        @Override
						        public void onClick(DialogInterface dialog, int which) 
						        {
						        	dialog.cancel();
						        	m_sub_dev_userID = "";
						        }
					        });
				        }        
				        
				        builder.create().show();
					}
				}
            });
            
            // A devStatus of 0 gives the unselected style and the undefense label; every other
            // value shows "defense", which the click handler treats as the armed state.
            if(m_listStructDevIndexMuxRegInfo.get(position).structRegInfoUnReadInfo.getDevStatus() == 0)
    		{
    			btnDefense.setText(R.string.cloud_host_undefense);
    			btnDefense.setBackgroundResource(R.drawable.index_btn_unsel);
    		}
    		else
    		{
    			btnDefense.setText(R.string.cloud_host_defense);
    			btnDefense.setBackgroundResource(R.drawable.index_btn);
    		}
            
            // Only motionEnable == 1 gives the "motion" label; every other value shows the closed
            // label, so a tap then offers to enable.
            if(m_listStructDevIndexMuxRegInfo.get(position).structRegInfoUnReadInfo.getDevVersionInfo().getMotionEnable() == 1)
    		{
    			btnMotion.setText(R.string.cloud_host_motion);
    			btnMotion.setBackgroundResource(R.drawable.index_btn);
    		}
    		else
    		{
    			btnMotion.setText(R.string.cloud_host_motion_close);
    			btnMotion.setBackgroundResource(R.drawable.index_btn_unsel);
    		}

            iiv.setCallBackListener(m_callBackListener);
            // The host row's item view gets the same listener plus the host record, host position
            // and row view.
            iiv.StartNet(m_listStructDevIndexMuxRegInfo.get(position).structRegInfoUnReadInfo, m_listStructDevIndexMuxRegInfo.get(position).posHost, view);
    		break;
    		
    	case 2:
    		// Sub-device row: the icon, name, id and status come from the zone fields of the
    		// record.
    		view = inflater.inflate(R.layout.item_ma_relation_device, null);
    		
     		// 子设备图标
    		ImageView imDevType = (ImageView)view.findViewById(R.id.iv_sub_dev);
    		// zoneType picks the icon for 2, 4, 5, 6, 7 and 9; any other value keeps the layout's
    		// default image.
    		int devType = m_listStructDevIndexMuxRegInfo.get(position).zoneType;
        	if(2 == devType)
        	{
        		imDevType.setImageResource(R.drawable.dev_water_drop);
        	}
        	else if(4 == devType)
        	{	
        		imDevType.setImageResource(R.drawable.dev_gas);
        	}
        	else if(5 == devType)
        	{	
        		imDevType.setImageResource(R.drawable.dev_emergent_call);
        	}
        	else if(6 == devType)
        	{	
        		imDevType.setImageResource(R.drawable.dev_smoke_detect);
        	}
        	else if(7 == devType)
        	{	
        		imDevType.setImageResource(R.drawable.dev_door_magnetic);
        	}
        	else if(9 == devType)
        	{	
        		imDevType.setImageResource(R.drawable.dev_window);
        	}
        	
        	// 子设备名称
    		TextView tvName = (TextView)view.findViewById(R.id.tv_name);
    		tvName.setText(m_listStructDevIndexMuxRegInfo.get(position).zoneName);
    		
    		// 子设备ID
    		TextView tvID = (TextView)view.findViewById(R.id.tv_id);
    		tvID.setText("ID: " + m_listStructDevIndexMuxRegInfo.get(position).zoneID);
    		
    		// 子设置在线状态图标
    		TextView tvOnline = (TextView)view.findViewById(R.id.tv_online);
    		ImageView ivOnline = (ImageView)view.findViewById(R.id.iv_online);	
			// isAlive 1 or 2 counts as online, and zoneType 5 is always shown online whatever
			// isAlive holds.
			if((m_listStructDevIndexMuxRegInfo.get(position).isAlive == 1) || (m_listStructDevIndexMuxRegInfo.get(position).isAlive == 2) || (devType == 5))
			{
				tvOnline.setText(m_Context.getString(R.string.index_online));
				ivOnline.setImageResource(R.drawable.index_online);
			}
			else
			{
				tvOnline.setText(m_Context.getString(R.string.index_offline));
				ivOnline.setImageResource(R.drawable.index_offline);
			}
			
			// 门磁在线
			if((devType == 7) && ((m_listStructDevIndexMuxRegInfo.get(position).isAlive == 1) || (m_listStructDevIndexMuxRegInfo.get(position).isAlive == 2)))
			{
				// Door sensors reported alive replace the online label with open or closed from
				// zoneState (1 = open). A non-null alarmCode of "1901" or "3901" then overrides
				// that with open or closed.
				if(m_listStructDevIndexMuxRegInfo.get(position).zoneState == 1)
				{
					tvOnline.setText(m_Context.getString(R.string.state_door_open));
					ivOnline.setImageResource(R.drawable.state_door_mag_open);
				}
				else
				{
					tvOnline.setText(m_Context.getString(R.string.state_door_close));
					ivOnline.setImageResource(R.drawable.state_door_mag_close);
				}
				
				// The equals checks come after the null checks, so a null alarmCode simply keeps
				// the zoneState result.
				if((m_listStructDevIndexMuxRegInfo.get(position).alarmCode != null) && (m_listStructDevIndexMuxRegInfo.get(position).alarmCode.equals("1901")))
				{
					tvOnline.setText(m_Context.getString(R.string.state_door_open));
					ivOnline.setImageResource(R.drawable.state_door_mag_open);
				}
				else if((m_listStructDevIndexMuxRegInfo.get(position).alarmCode != null) && (m_listStructDevIndexMuxRegInfo.get(position).alarmCode.equals("3901")))
				{
					tvOnline.setText(m_Context.getString(R.string.state_door_close));
					ivOnline.setImageResource(R.drawable.state_door_mag_close);
				}
			}
			else if((devType == 7) && (m_listStructDevIndexMuxRegInfo.get(position).isAlive == 0))
			{
				// An offline door sensor (isAlive 0) gets the same open/closed logic with the
				// offline image variants. Any other isAlive value for a door keeps the plain
				// offline status set above.
				if(m_listStructDevIndexMuxRegInfo.get(position).zoneState == 1)
				{
					tvOnline.setText(m_Context.getString(R.string.state_door_open));
					ivOnline.setImageResource(R.drawable.state_door_mag_open_offline);
				}
				else
				{
					tvOnline.setText(m_Context.getString(R.string.state_door_close));
					ivOnline.setImageResource(R.drawable.state_door_mag_close_offline);
				}
				
				if((m_listStructDevIndexMuxRegInfo.get(position).alarmCode != null) && (m_listStructDevIndexMuxRegInfo.get(position).alarmCode.equals("1901")))
				{
					tvOnline.setText(m_Context.getString(R.string.state_door_open));
					ivOnline.setImageResource(R.drawable.state_door_mag_open_offline);
				}
				else if((m_listStructDevIndexMuxRegInfo.get(position).alarmCode != null) && (m_listStructDevIndexMuxRegInfo.get(position).alarmCode.equals("3901")))
				{
					tvOnline.setText(m_Context.getString(R.string.state_door_close));
					ivOnline.setImageResource(R.drawable.state_door_mag_close_offline);
				}
			}
			else if((devType != 7) && (m_listStructDevIndexMuxRegInfo.get(position).alarmState == 3))
			{
				// For non-door devices, alarmState 3 overrides the status even when the device is
				// offline.
				tvOnline.setText(m_Context.getString(R.string.state_alarm));
				ivOnline.setImageResource(R.drawable.state_alarm);
			}
         
            // The layout that slides sideways to reveal the delete area; final so the click
            // handler below can capture it.
            final LinearLayout llsubitem = (LinearLayout)view.findViewById(R.id.ll_sub_item);        	    

            ll_delete_dev = (LinearLayout)view.findViewById(R.id.ll_delete_dev);
            btnShowAll = (Button)view.findViewById(R.id.btn_show);
            if(m_bEditState)
            {
            	ll_delete_dev.setVisibility(View.VISIBLE);
            	btnShowAll.setVisibility(View.GONE);
            }
            else
            {
            	ll_delete_dev.setVisibility(View.GONE);
            	btnShowAll.setVisibility(View.VISIBLE);
            }
            
            // The position tag is set but unused by this handler; it moves llsubitem captured from
            // this row.
            ll_delete_dev.setTag(position);
            ll_delete_dev.setOnClickListener(new View.OnClickListener() 
        	{
				@Override
				public void onClick(View v) 
				{					
					// Same single-open-row rule as host rows: slide back the previous row, then
					// slide this one and remember it.
					if(m_bDeletingState)
					{
						m_llScroller.scrollBy(-mHolderWidth, 0);
					}			
					llsubitem.scrollBy(mHolderWidth, 0);
					m_bDeletingState = true;
					m_llScroller = llsubitem;
				}        		
			});
            
            // 点击更多
            final LinearLayout layoutShow = (LinearLayout)view.findViewById(R.id.layout_edit);
            // The extra panel starts hidden on every rebuild. Its tag, userId + zoneID, lets the
            // "show" button find it again through the parent view.
            layoutShow.setVisibility(View.GONE);
            layoutShow.setTag(m_listStructDevIndexMuxRegInfo.get(position).structRegInfoUnReadInfo.getUserId() + m_listStructDevIndexMuxRegInfo.get(position).zoneID);
            btnShowAll.setTag(position);
            btnShowAll.setOnClickListener(new View.OnClickListener() 
        	{
				@Override
				public void onClick(View v) 
				{
					if(m_bIsExperience)
					{
						Toast.makeText(m_Context, m_Context.getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();
					}
					else
					{
						// The handler gets its position from the tag, which is rebuilt on each
						// getView, so it stays valid until the list changes.
						int nPosition = (Integer)v.getTag();
						String strTmp = m_listStructDevIndexMuxRegInfo.get(nPosition).structRegInfoUnReadInfo.getUserId();
						// findViewWithTag returns the first matching view under the parent, so the
						// userId + zoneID concatenation must differ between visible rows. For
						// example, "A1" + "23" and "A12" + "3" both give "A123".
						LinearLayout layoutShow2 = (LinearLayout) m_parentView.findViewWithTag(strTmp + m_listStructDevIndexMuxRegInfo.get(nPosition).zoneID);
						// isShown is true only if the panel and every ancestor are visible, so the
						// tap toggles between hidden and visible.
						if(layoutShow2.isShown())
						{
							layoutShow2.setVisibility(View.GONE);
						}
						else
						{
							layoutShow2.setVisibility(View.VISIBLE);
						}	
					}
				}
			});
            
            // 编辑
            TextView tvEdit = (TextView)view.findViewById(R.id.tv_edit);
            // The edit tap sends code 10 with the position and zoneID, with no experience-mode
            // check.
            tvEdit.setTag(position);
           
            tvEdit.setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View v)
				{
					//类型为10，编辑子设备
					int nPosition = (Integer)v.getTag();
					m_callBackListener.onVideoCallBack(10, nPosition, m_listStructDevIndexMuxRegInfo.get(nPosition).zoneID);
				}
            	
            });
            
            // 删除
            final TextView tvDel = (TextView)view.findViewById(R.id.tv_del);
            // Both this text and the slide-out area at ll_delete_sub_dev2 lead to the same
            // confirmation through deleteSub, using the position tag.
            tvDel.setTag(position);
           
            tvDel.setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View view)
				{
					if(m_bIsExperience)
					{
						Toast.makeText(m_Context, m_Context.getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();
					}
					else
					{
						deleteSub(view);
					}
				}
            });
            
            // This is the area shown by the sideways slide; its tag gives deleteSub the row
            // position.
            LinearLayout llDeleteSub2 = (LinearLayout)view.findViewById(R.id.ll_delete_sub_dev2);
            llDeleteSub2.setTag(position);
            llDeleteSub2.setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View view)
				{
					if(m_bIsExperience)
					{
						Toast.makeText(m_Context, m_Context.getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();
					}
					else
					{
						deleteSub(view);
					}
				}
            });
    		
            // The whole row's tap sends code 9 with the position and zoneID, but only outside edit
            // mode.
            view.setTag(position);
        	view.setOnClickListener(new View.OnClickListener()
        	{				
				@Override
				public void onClick(View v)
				{
					if(!m_bEditState)
					{
						int pos = (Integer)v.getTag();
						// The field is overwritten here too, so it holds whichever device was
						// touched most recently.
						m_sub_dev_userID = m_listStructDevIndexMuxRegInfo.get(pos).zoneID;
						m_callBackListener.onVideoCallBack(9, pos, m_sub_dev_userID);
					}
				}
			});	
    		break;
    		
    	case 3:
    		// Add row: the button is taken as the first child of layout_add_sub_dev, so the layout
    		// must keep it at index 0.
    		view = inflater.inflate(R.layout.item_ma_add_sub, null);
    		LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout_add_sub_dev);
    		Button btnAddSub = (Button)layout.getChildAt(0);
    		// INVISIBLE rather than GONE keeps the row's height in edit mode.
    		if(m_bEditState)
            {
    			layout.setVisibility(View.INVISIBLE);
            }
            else
            {
            	layout.setVisibility(View.VISIBLE);
            }
    		btnAddSub.setOnClickListener(new View.OnClickListener()
    		{	
				@Override
				public void onClick(View v)
				{
					// Code 5 asks to add a sub-device and passes no position or id.
					m_callBackListener.onVideoCallBack(5, 0, null);	
				}
			});
    		break;
    	}
    	
    	// Any touch on any row ends the delete slide. Because getView inflates fresh layouts,
    	// notifyDataSetChanged rebuilds every row with no scroll offset.
    	view.setOnTouchListener(new View.OnTouchListener()
    	{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(m_bDeletingState)
				{
					m_bDeletingState = false;
					MaIndexMuxAdapter.this.notifyDataSetChanged();
				}
				// Returning false leaves the touch unconsumed, so the row's click listeners still
				// receive the tap.
				return false;
			}			
		});			
        
        return view;
    }
	
	/**
	 * Only the flag is stored; rows pick it up the next time getView runs.
	 */
	public void setEditState(boolean bEditState)
	{
		this.m_bEditState = bEditState;
	}
	
	/**
	 * Removes from the shared list with no refresh; an index outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public void deleteItem(int pos)
	{
		m_listStructDevIndexMuxRegInfo.remove(pos);
	}
	
	/**
	 * Asks to confirm deleting the sub-device at the tagged position and, on confirm, sends code 6
	 * with that position and zoneID.
	 */
	private void deleteSub(View view)
	{
		// Position, id and name go into fields because the confirm handler runs later; a second
		// deleteSub before confirming overwrites them.
		m_sub_dev_pos = (Integer)view.getTag();
		m_sub_dev_userID = m_listStructDevIndexMuxRegInfo.get(m_sub_dev_pos).zoneID;
		m_tmp_zoneName = m_listStructDevIndexMuxRegInfo.get(m_sub_dev_pos).zoneName;
		CustomDialog.Builder builder = new CustomDialog.Builder(m_Context);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(m_Context.getString(R.string.state_delete_for1) + m_tmp_zoneName + m_Context.getString(R.string.state_delete_for2));
        
        // 设置确定按键
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() 
        {
	        // Sends code 6 without removing anything locally; the caller may then remove the row
	        // with deleteItem.
	        @Override
	        public void onClick(DialogInterface dialog, int which) 
	        {
	        	// 发送删除子设备
	        	m_callBackListener.onVideoCallBack(6, m_sub_dev_pos , m_sub_dev_userID);
	            dialog.cancel();
	        }
        });
	        
        // 设置取消按键
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() 
        {
	        @Override
	        public void onClick(DialogInterface dialog, int which) 
	        {
	        	// Cancel only clears the pending id; m_sub_dev_pos keeps its old value until the
	        	// next deleteSub.
	        	dialog.cancel();
	        	m_sub_dev_userID = "";
	        }
        });
	        
        builder.create().show();
	}
}
