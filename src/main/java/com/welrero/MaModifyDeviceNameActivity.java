/*
 * A screen for editing a device name locally, handing the result back to the caller without any
 * network call. onCreate reads the device ID, current name and list position from the launching
 * Intent and fills the edit field. The shared click listener then does one of three things: it
 * returns RESULT_OK with the edited name plus the unchanged ID and position, it returns
 * RESULT_CANCELED, or it opens the manager or help screen. Experience accounts, flagged in the
 * app's private preferences, are refused at confirm. The hardware Back key behaves like the back
 * button.
 */
package com.welrero;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tech.util.ViewUtil;

public class MaModifyDeviceNameActivity extends MaBaseActivity 
{
	private final String TAG = "Activity_" + getClass().getSimpleName();
    
    String m_strAlarmDeviceId;    
    String m_strDeviceName;
    int m_position;
    
    EditText m_etName;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_ma_modify_device_name );
        
        Intent intent = getIntent();
        m_strAlarmDeviceId = intent.getStringExtra( "AlarmDeviceID" );
        m_strDeviceName = intent.getStringExtra( "DefenseName" );
        // Defaults to 0 when the extra is absent; it is used here only to be echoed back in the
        // RESULT_OK extras.
        m_position = intent.getIntExtra( "Position", 0 );
        
        m_etName = (EditText)findViewById( R.id.et_name);
        m_etName.setText( m_strDeviceName );
        
		ViewUtil.setLayoutListenerEx( MaModifyDeviceNameActivity.this, R.id.btn_sure, m_clickListener );
		ViewUtil.setLayoutListenerEx( MaModifyDeviceNameActivity.this, R.id.btn_back, m_clickListener );
		// layout_index and layout_index2 have no case in the listener, so clicks on them reach the
		// default branch and do nothing.
		ViewUtil.setViewListener( MaModifyDeviceNameActivity.this, R.id.layout_index2, m_clickListener );
    	ViewUtil.setViewListener( MaModifyDeviceNameActivity.this, R.id.layout_index, m_clickListener );
    	ViewUtil.setViewListener( MaModifyDeviceNameActivity.this, R.id.layout_manager, m_clickListener );
    	ViewUtil.setViewListener( MaModifyDeviceNameActivity.this, R.id.layout_manager2, m_clickListener );
    	ViewUtil.setViewListener( MaModifyDeviceNameActivity.this, R.id.layout_help, m_clickListener );
    	ViewUtil.setViewListener(  MaModifyDeviceNameActivity.this, R.id.layout_help2, m_clickListener );
    }
	
	public final View.OnClickListener m_clickListener = new View.OnClickListener() 
	{
        @Override
        public void onClick( View view ) 
        {
        	// One empty Intent serves as result data for the confirm and back cases and as the
        	// navigation intent for the manager and help cases.
        	Intent intent = new Intent();
        	
            switch (view.getId())
            {
            case R.id.btn_sure:
            	{
	            	SharedPreferences spSave = getSharedPreferences( MaApplication.getPreferencesName(), Context.MODE_PRIVATE );
	            	boolean bIsExperience = spSave.getBoolean( MaApplication.TAG_IS_EXPERIENCE, false );
	            	// Experience (demo) accounts may not rename devices
	            	if ( bIsExperience )                    
		            {
	            		Toast.makeText( MaModifyDeviceNameActivity.this, getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT ).show();
		            	// Leaves the switch without setResult or finish, so the screen stays open
		            	// and the caller receives nothing yet.
		            	break;
		            }	
	            	// The text is passed untrimmed, so an empty or whitespace-only name is
	            	// returned as typed.
	            	intent.putExtra( "DefenseName", m_etName.getText().toString() );
	            	intent.putExtra( "AlarmDeviceID", m_strAlarmDeviceId );
	            	intent.putExtra( "Position", m_position );
	            	// setResult has to come before finish for the caller to receive RESULT_OK with
	            	// these extras.
	            	MaModifyDeviceNameActivity.this.setResult( RESULT_OK, intent );
	            	MaModifyDeviceNameActivity.this.finish();
            	}
            	break;
            case R.id.layout_manager:
            case R.id.layout_manager2:
		    	{
			         intent.setClass( MaModifyDeviceNameActivity.this, MaManagerActivity.class );
			         startActivity(intent);
			         // No result is set on this path, so the caller gets Android's default
			         // RESULT_CANCELED.
			         MaModifyDeviceNameActivity.this.finish();
		    	}
		    	break;
	         case R.id.layout_help:
	         case R.id.layout_help2:
	         {
		         intent.setClass( MaModifyDeviceNameActivity.this, MaHelpActivity.class );
		         startActivity(intent);
		         MaModifyDeviceNameActivity.this.finish();
	         }
	         break;
            case R.id.btn_back:
            	{
            		MaModifyDeviceNameActivity.this.setResult( RESULT_CANCELED, intent );
            		MaModifyDeviceNameActivity.this.finish();
            		// Called right after finish so the exit plays the slide animations instead of
            		// the default transition.
            		overridePendingTransition( R.anim.slide_left_in, R.anim.slide_right_out );
            	}
                break;
            default:
                break;
            }
        }
    };
	
	/**
	 * Logs each message it receives and takes no other action.
	 */
	Handler m_handler = new Handler()
    {
        @Override
        public void handleMessage( Message msg ) 
        {
            super.handleMessage( msg );
            Log.d( TAG, "handleMessage" );
        }
    };
    
	@Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {

        // A repeat count of 0 limits this to the first key-down of a press, so holding Back does
        // not finish twice. Every key, handled or not, returns false.
        if ( ( keyCode == KeyEvent.KEYCODE_BACK ) && ( event.getRepeatCount() == 0 ) )
        {        	
        	Intent intent = new Intent();
    		MaModifyDeviceNameActivity.this.setResult( RESULT_CANCELED, intent );
    		MaModifyDeviceNameActivity.this.finish();
    		overridePendingTransition( R.anim.slide_left_in, R.anim.slide_right_out );
            return false;
        }
        return false;
    }

    
}
