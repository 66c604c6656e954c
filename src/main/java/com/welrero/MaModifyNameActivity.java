/*
 * Renames a user entry, identified by a device ID, through a two-step server exchange. onCreate
 * reads the ID, shows the name AppManage holds for it, and prepares a wait dialog. Confirm shows
 * the dialog and asks CmsManage for the basic user info, passing m_handler. The reply carries that
 * record, which receives the trimmed edited name and is sent back as a modify request. When the
 * modify message arrives, the dialog closes, AppManage gets the new name, RESULT_OK is set, and
 * safeFinish calls unRegisterHandler before finishing. The order is fixed because the modify
 * request reuses the fetched record.
 */
package com.welrero;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.elrolix.manage.AppManage;
import com.elrolix.manage.CmsManage;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.struct.StructComUserBasicInfoEX1;
import com.tech.util.ViewUtil;

public class MaModifyNameActivity extends MaBaseActivity 
{
	private final String TAG = "Activity_" + getClass().getSimpleName();
    String m_strDeviceID;
    
    LoadingDialog m_dialogWait;
    EditText m_etName;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_ma_modify_name );
        
        Intent intent = getIntent();
        // Created once and reused; it is shown on confirm and dismissed only in the modify-message
        // case of the handler.
        m_dialogWait = new LoadingDialog( MaModifyNameActivity.this );
        m_dialogWait.setText( MaModifyNameActivity.this.getString(R.string.all_please_wait) );
        m_strDeviceID = intent.getStringExtra( "DeviceID" );
        
        m_etName = (EditText)findViewById( R.id.et_name);
        m_etName.setText( AppManage.getSingleton().getName( m_strDeviceID ) );
        
		ViewUtil.setLayoutListenerEx( MaModifyNameActivity.this, R.id.btn_sure, m_clickListener );
		ViewUtil.setLayoutListenerEx( MaModifyNameActivity.this, R.id.btn_back, m_clickListener );
		ViewUtil.setViewListener( MaModifyNameActivity.this, R.id.layout_index2, m_clickListener );
    	ViewUtil.setViewListener( MaModifyNameActivity.this, R.id.layout_index, m_clickListener );
    	ViewUtil.setViewListener( MaModifyNameActivity.this, R.id.layout_manager, m_clickListener );
    	ViewUtil.setViewListener( MaModifyNameActivity.this, R.id.layout_manager2, m_clickListener );
    	ViewUtil.setViewListener( MaModifyNameActivity.this, R.id.layout_help, m_clickListener );
    	ViewUtil.setViewListener(  MaModifyNameActivity.this, R.id.layout_help2, m_clickListener );
    }
	
	public final View.OnClickListener m_clickListener = new View.OnClickListener() 
	{
        @Override
        public void onClick( View view ) 
        {
        	Intent intent = new Intent();
        	
            switch (view.getId())
            {
            case R.id.btn_sure:
            	{
	                // Each press shows the dialog and issues a new fetch, so pressing again before
	                // a reply starts another round.
	                m_dialogWait.show();
	                // Fetch the current user info first; the reply carries the record to modify
	            	CmsManage.getSingleton().getComUserBasicInfo( m_handler, m_strDeviceID );
            	}
            	break;
            case R.id.layout_manager:
            case R.id.layout_manager2:
		    	{
			         intent.setClass( MaModifyNameActivity.this, MaManagerActivity.class );
			         startActivity(intent);
			         MaModifyNameActivity.this.finish();
		    	}
		    	break;
	         case R.id.layout_help:
	         case R.id.layout_help2:
	         {
		         intent.setClass( MaModifyNameActivity.this, MaHelpActivity.class );
		         startActivity(intent);
		         MaModifyNameActivity.this.finish();
	         }
	         break;
            case R.id.btn_back:
            	{
					// Finishes directly rather than through safeFinish, and sets no result, so the
					// caller sees RESULT_CANCELED.
					finish();                	
            		overridePendingTransition( R.anim.slide_left_in, R.anim.slide_right_out );
            	}
                break;
            default:
                break;
            }
        }
    };
	
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread creating
	 * the activity. handleMessage therefore runs on the UI thread, where reading m_etName and
	 * dismissing the dialog are allowed.
	 */
	Handler m_handler = new Handler()
    {
        @Override
        public void handleMessage( Message msg ) 
        {
            super.handleMessage( msg );
            Log.d( TAG, "handleMessage" );
            
            switch (msg.what)
            {
            	// user basic info received
            	case MsgDefined.MSG_CLIENT_GET_COM_USER_BASIC_INFO_BY_ID_EX1:
            	{
            		Log.d( TAG, "MsgDefined.MSG_CLIENT_GET_COM_USER_BASIC_INFO_BY_ID_EX1" );
                	// The cast relies on msg.obj being a StructComUserBasicInfoEX1 whenever this
                	// message code arrives.
                	StructComUserBasicInfoEX1 stComUserBasicInfoEX1 = (StructComUserBasicInfoEX1)msg.obj;        
                	// The field is read when the reply arrives, not at the press, so edits made
                	// while waiting are included; trim turns "  Hall  " into "Hall".
                	stComUserBasicInfoEX1.setUserName( m_etName.getText().toString().trim() );
                	// No handler is passed here; completion is taken up by the
                	// MSG_CLIENT_MODIFY_COM_USER_INFO_EX1 case below.
                	CmsManage.getSingleton().modifyComUserBasicInfo( stComUserBasicInfoEX1 );
            	}
            	break;
            	// user info modified
            	case MsgDefined.MSG_CLIENT_MODIFY_COM_USER_INFO_EX1:
            	{
            		Log.d( TAG, "MsgDefined.MSG_CLIENT_MODIFY_COM_USER_INFO_EX1" );
            		m_dialogWait.dismiss();
            		// The local name is changed only once the modify message arrives, using the
            		// same trimmed text that was sent in the request.
            		AppManage.getSingleton().setName( m_strDeviceID, m_etName.getText().toString().trim() );
            		
            		Intent intent = new Intent();
            		setResult( RESULT_OK, intent );
            		// Uses safeFinish rather than finish so unRegisterHandler runs before the
            		// activity closes.
            		safeFinish();
            	}
            	break;
            	default:
            	break;
            }
        }
    };
	@Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {

        if ( ( keyCode == KeyEvent.KEYCODE_BACK ) && ( event.getRepeatCount() == 0 ) )
        {
        	// Leaves through safeFinish but sets no result, so the caller sees RESULT_CANCELED.
        	safeFinish();        	
    		overridePendingTransition( R.anim.slide_left_in, R.anim.slide_right_out );
            return false;
        }
        return false;
    }
	
	/**
	 * Only the modify-message case and the Back key route through here; the navigation and back
	 * buttons call finish directly.
	 */
	void safeFinish()
	{
		CmsManage.getSingleton().unRegisterHandler();
		this.finish();
	}
	
}
