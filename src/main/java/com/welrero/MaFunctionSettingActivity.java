/*
 * Settings menu that leads to the defense-area screen, a Wi-Fi reset flow, help, and back to the
 * manager screen. Every path that closes the screen goes through safeFinish, which drops the
 * CmsManage handler registration before finishing. The Wi-Fi reset entry is refused in experience
 * mode, which is read from shared preferences.
 */
package com.welrero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.elrolix.manage.CmsManage;
import com.tech.util.ViewUtil;

public class MaFunctionSettingActivity extends MaBaseActivity 
{
    private final String    TAG                 = "Activity_" + this.getClass().getSimpleName();
    String                  m_strUserId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ma_function_setting);
         
        ViewUtil.setViewListenerEx(          this, R.id.btn_back,            m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_index2,        m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_index,        m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_manager,      m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_manager2,     m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_help,         m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_help2,        m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_wifiReset,    m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_defenseArea,  m_clickListener);
        
    }

 
   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Acts only on the first press, ignoring repeats, and always goes to MaManagerActivity
        // rather than to the screen below.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
        {
            Intent intent = new Intent();
            intent.setClass(this, MaManagerActivity.class);
            this.startActivity(intent);
            this.safeFinish();
            this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
        }
        return false;
    }

    public final View.OnClickListener m_clickListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v) 
        {
            final Intent intent = new Intent();
            
            switch (v.getId()) 
            {
            case R.id.btn_back:
                intent.setClass(MaFunctionSettingActivity.this, MaManagerActivity.class);
                MaFunctionSettingActivity.this.startActivity(intent);
                MaFunctionSettingActivity.this.safeFinish();
                MaFunctionSettingActivity.this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                break;
                
            // Only closes this screen; nothing new is started.
            case R.id.layout_index2:
            case R.id.layout_index:
                MaFunctionSettingActivity.this.safeFinish();
                break;
                
            case R.id.layout_help2:
            case R.id.layout_help:
                intent.setClass(MaFunctionSettingActivity.this, MaHelpActivity.class);
                MaFunctionSettingActivity.this.startActivity(intent);
                MaFunctionSettingActivity.this.safeFinish();
                break;
                
            // Forward navigation uses the right-in/left-out animation pair, the reverse of the
            // pair used when going back.
            case R.id.layout_defenseArea:
                intent.setClass(MaFunctionSettingActivity.this, MaDefenseAreaActivity.class);
                MaFunctionSettingActivity.this.startActivity(intent);
                MaFunctionSettingActivity.this.safeFinish();
                MaFunctionSettingActivity.this.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                break;
                
            case R.id.layout_wifiReset:
                // Experience mode is a flag in the app's private preferences and is false when
                // absent. In that mode the reset is refused with a toast, and the screen stays
                // open.
                SharedPreferences sp            = getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
                boolean bIsExperience           = sp.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false);
                if(bIsExperience == true)
                {
                    Toast.makeText(MaFunctionSettingActivity.this, getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passes RESET_WIFI=true as an extra to MaAddVideoActivity.
                intent.setClass(MaFunctionSettingActivity.this, MaAddVideoActivity.class);
                intent.putExtra("RESET_WIFI", true);
                MaFunctionSettingActivity.this.startActivity(intent);
                MaFunctionSettingActivity.this.safeFinish();
                break;
                
            }
        }
    };
    
    /**
     * Clears the handler registered with CmsManage, then finishes.
     */
    void safeFinish()
    {
   		CmsManage.getSingleton().unRegisterHandler();
        finish();
    }
}
