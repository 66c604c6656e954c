/*
 * Shows four flow totals kept by MaDataBase and lets the user clear them. onResume asks the
 * database to update its totals, then reads them as an array and writes one value per TextView
 * with a KB suffix. The clear button resets the stored totals and sets each field to 0KB directly.
 * Other buttons return to the user center, open help, or just close this screen.
 */
package com.welrero;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elrolix.database.MaDataBase;
import com.tech.util.ViewUtil;

public class MaFlowRateActivity extends MaBaseActivity 
{
    private final String    TAG         = "Activity_" + this.getClass().getSimpleName();
    /**
     * Filled from getFlow in index order: now, day, month, all.
     */
    TextView    m_tvNow;
    TextView    m_tvDay;
    TextView    m_tvMonth;
    TextView    m_tvAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ma_flow_rate);
        
         
        ViewUtil.setViewListenerEx(          this, R.id.btn_back,            m_clickListener);
        ViewUtil.setViewListenerEx(          this, R.id.btn_clear,            m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_index2,        m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_index,        m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_manager,      m_clickListener); 
        ViewUtil.setViewListener(            this, R.id.layout_manager2,     m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_help,         m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_help2,        m_clickListener);
        
        this.m_tvNow                = (TextView) findViewById(R.id.tv_now); 
        this.m_tvDay                = (TextView) findViewById(R.id.tv_day); 
        this.m_tvMonth              = (TextView) findViewById(R.id.tv_month); 
        this.m_tvAll                = (TextView) findViewById(R.id.tv_all); 
        
    }
    
    @Override
    protected void onResume()
    {
        // A new database helper on each resume. upDateFlow runs before getFlow so that the shown
        // values include the latest update.
        MaDataBase dataBase         = new MaDataBase(this);
        dataBase.upDateFlow();
        // Indexes 0 to 3 are read, so the array must have at least four entries. For example, {12,
        // 340, 5100, 9800} shows as 12KB, 340KB, 5100KB and 9800KB.
        int []nRet = dataBase.getFlow();
        
        m_tvNow.setText(nRet[0] + "KB");
        m_tvDay.setText(nRet[1] + "KB");
        m_tvMonth.setText(nRet[2] + "KB");
        m_tvAll.setText(nRet[3] + "KB");
        super.onResume();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Acts only on the first press, ignoring repeats, and always returns to
        // MaUserCenterActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
        {
            Intent intent = new Intent();
            intent.setClass(this, MaUserCenterActivity.class);
            this.startActivity(intent);
            this.finish();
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
                intent.setClass(MaFlowRateActivity.this, MaUserCenterActivity.class);
                MaFlowRateActivity.this.startActivity(intent);
                MaFlowRateActivity.this.finish();
                MaFlowRateActivity.this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                break;
            case R.id.btn_clear:
                MaDataBase dataBase         = new MaDataBase(MaFlowRateActivity.this);
                // Clears the stored totals and writes 0KB without reading them back. The next
                // resume reads them from the database again.
                dataBase.resetFlow();
                m_tvNow.setText("0KB");
                m_tvDay.setText("0KB");
                m_tvMonth.setText("0KB");
                m_tvAll.setText("0KB");
                break;
                
            // Only closes this screen; nothing new is started.
            case R.id.layout_index2:
            case R.id.layout_index:
                MaFlowRateActivity.this.finish();
                break;
                
            case R.id.layout_help2:
            case R.id.layout_help:
                intent.setClass(MaFlowRateActivity.this, MaHelpActivity.class);
                MaFlowRateActivity.this.startActivity(intent);
                MaFlowRateActivity.this.finish();
                break;
            }
        }
    };  
}
