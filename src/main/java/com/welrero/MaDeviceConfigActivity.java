/*
 * Lists the alarm panel zones set up for one device and lets the user add a wireless device to a
 * free zone by learning its code. Each resume registers m_handler with CmsManage and requests the
 * panel parameters. The reply fills the list and unlocks the add button. Add asks CmsManage to
 * learn a code and shows a wait dialog. The learned-code reply leads to a confirm dialog, whose OK
 * writes the device into the first free zone of m_stMainPanelPara and sends the whole structure
 * back. The save reply then either refreshes the list or rolls that zone back. m_dialog holds the
 * dialog most recently built by showCodeDialog, which later replies cancel or replace.
 */
package com.welrero;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.elrolix.adapter.MaDeviceConfigAdapter;
import com.elrolix.manage.AppManage;
import com.elrolix.manage.CmsManage;
import com.tech.custom.CustomDialog;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.struct.StructMainPanelPara;
import com.tech.struct.StructMappComplex;
import com.tech.util.ViewUtil;

import java.util.ArrayList;

public class MaDeviceConfigActivity extends MaBaseActivity 
{
    /**
     * Log tag built from the runtime class name.
     */
    private final String    TAG                 = "Activity_" + this.getClass().getSimpleName();

    ListView                m_lvList;
    /**
     * Panel parameters from the last successful read reply. The confirm dialog edits its zones in
     * place and sends the whole object back, so it must hold loaded data before any add.
     */
    StructMainPanelPara     m_stMainPanelPara;
    /**
     * Replaced by a new builder on every showCodeDialog call.
     */
    CustomDialog.Builder    m_dialogBuilder;

    /**
     * Device to configure, read from the "DeviceID" extra and handed to CmsManage on every resume.
     * It is null if the launching intent has no such extra.
     */
    String                  m_strDeviceID;
    
    /**
     * Selectors for showCodeDialog: WAIT while a code is learned, CHECK to confirm a learned
     * device, WRONG for a rejected or failed add, TIMEOUT when learning fails, and REMOTE when the
     * learned type is 4.
     */
    private final int       DIALOG_TYPE_WAIT    = 0;
    private final int       DIALOG_TYPE_CHECK   = 1;
    private final int       DIALOG_TYPE_WRONG   = 2;
    private final int       DIALOG_TYPE_TIMEOUT = 3;
    private final int       DIALOG_TYPE_REMOTE  = 4;
    
    /**
     * Set only after a successful parameter read, so the add button does nothing until
     * m_stMainPanelPara holds real zones. Nothing here sets it back to false.
     */
    boolean             m_bIsAdd            = false;
    /**
     * Last dialog built by showCodeDialog. The handler cancels or dismisses it when a learning
     * reply arrives, and it is null until the first code dialog.
     */
    Dialog              m_dialog            = null;
    /**
     * Index of the zone claimed by the last confirmed add, or -1 when no free zone was found. The
     * save reply uses it to undo the claim on failure.
     */
    int                 m_nCurrentChange    = 0;
    
    /**
     * Shared by the initial parameter read and by the save started from the confirm dialog.
     */
    private LoadingDialog m_dialogWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ma_device_config);
        
        this.m_lvList               = (ListView) findViewById(R.id.lv_list);    
        this.m_strDeviceID          = this.getIntent().getStringExtra("DeviceID");
        
        Log.d(TAG, "m_strDeviceID = " + m_strDeviceID);
         
        ViewUtil.setViewListenerEx(          this, R.id.btn_back,            m_clickListener);
        ViewUtil.setViewListenerEx(          this, R.id.btn_sure,            m_clickListener);
        ViewUtil.setViewListener(            this, R.id.btn_add,             m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_index2,        m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_index,        m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_manager,      m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_manager2,     m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_help,         m_clickListener);
        ViewUtil.setViewListener(            this, R.id.layout_help2,        m_clickListener);
        
        // Stays up until the first parameter reply (CMD_R_DEV_PART_PARA) arrives; both the success
        // and the failure branch dismiss it.
        m_dialogWait                = new LoadingDialog(this);
        m_dialogWait.setText(getString(R.string.all_please_wait));
        m_dialogWait.show();
        
        // Only a placeholder; the read reply replaces it with the object it carries.
        this.m_stMainPanelPara      = new StructMainPanelPara();
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d(this.TAG, "onResume()");
        // Registers before requesting, so the parameter reply can reach m_handler; onPause undoes
        // this.
        CmsManage.getSingleton().registerHandler(m_handler);
        CmsManage.getSingleton().setDeviceInfo(m_strDeviceID);
        // Asynchronous: the result arrives as CMD_R_DEV_PART_PARA, so the zone list is read again
        // on every return to this screen.
        CmsManage.getSingleton().getMainPanelPara();
    }

    @Override
    protected void onPause() 
    {
        Log.d(this.TAG, "onPause()");
        CmsManage.getSingleton().unRegisterHandler();
        super.onPause();
    }
    
    @Override
    protected void onStop() 
    {
        Log.d(this.TAG, "onStop()");
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Acts only on the first press, ignoring repeats of a held key. It always goes to
        // MaAddDeviceActivity, not to whatever is below on the stack.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
        {
            Intent intent = new Intent();
            intent.setClass(this, MaAddDeviceActivity.class);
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
                intent.setClass(MaDeviceConfigActivity.this, MaAddDeviceActivity.class);
                MaDeviceConfigActivity.this.startActivity(intent);
                MaDeviceConfigActivity.this.safeFinish();
                MaDeviceConfigActivity.this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                break;
                
            // Closes without starting another screen.
            case R.id.btn_sure:
                MaDeviceConfigActivity.this.safeFinish();
                MaDeviceConfigActivity.this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                break;
                
            case R.id.btn_add:
                // Ignored until the first parameter read has succeeded.
                if(MaDeviceConfigActivity.this.m_bIsAdd == true)
                {
                    StructMappComplex stMappComplex = new StructMappComplex();
                    stMappComplex.setCmd(StructMappComplex.MAPP_COMPLEX_CMD_LEARN_CODE);
                    CmsManage.getSingleton().getAlarmCode(m_handler, stMappComplex);
                    // This wait dialog becomes m_dialog, which the learned-code reply
                    // (MAPP_CMD_COMPLEX_EXIT) cancels.
                    MaDeviceConfigActivity.this.showCodeDialog(DIALOG_TYPE_WAIT, null, null, 0);
                }
                break;
                
            case R.id.layout_manager2:
            case R.id.layout_manager:
                // Manager and help both open their screen and close this one, without a custom
                // animation.
                intent.setClass(MaDeviceConfigActivity.this, MaManagerActivity.class);
                MaDeviceConfigActivity.this.startActivity(intent);
                MaDeviceConfigActivity.this.safeFinish();
                break;
                
            case R.id.layout_help2:
            case R.id.layout_help:
                intent.setClass(MaDeviceConfigActivity.this, MaHelpActivity.class);
                MaDeviceConfigActivity.this.startActivity(intent);
                MaDeviceConfigActivity.this.safeFinish();
                break;
            }
        }
    };

    /**
     * Created during activity construction, so it is bound to the main thread's looper and its
     * cases may touch views directly.
     */
    Handler m_handler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            switch (msg.what)
            {   
            // main panel parameters received
            case MsgDefined.CMD_R_DEV_PART_PARA:
                // arg1 of 0 means success. Any other value shows a slow-network toast and leaves
                // for MaAddDeviceActivity.
                if(msg.arg1==0)
                {
                    m_stMainPanelPara = (StructMainPanelPara)msg.obj;
                    ArrayList<StructMainPanelPara.PanelZonePara> listPanelZonePara  = new ArrayList<StructMainPanelPara.PanelZonePara>();
                    StructMainPanelPara.PanelZonePara []arrayPanelZonePara          = m_stMainPanelPara.getZone();
                    
                    // Zones whose ID equals EMPTY_ZONE_ID are free slots and are left out, so the
                    // adapter sees only configured devices. For example, an 8-zone array with IDs
                    // set in slots 0 and 5 gives a two-row list.
                    for(int i=0; i<arrayPanelZonePara.length; i++)
                    {
                        if(!arrayPanelZonePara[i].getZoneID().equals(StructMainPanelPara.EMPTY_ZONE_ID))
                        {
                            listPanelZonePara.add(arrayPanelZonePara[i]);
                        }
                    }
                    final MaDeviceConfigAdapter adapter = new MaDeviceConfigAdapter(MaDeviceConfigActivity.this, listPanelZonePara);
                    m_lvList.setAdapter(adapter);
                    // Unlocks the add button now that the zones are known.
                    m_bIsAdd = true;
                }
                else
                {
                    Toast.makeText(MaDeviceConfigActivity.this, getString(R.string.all_net_slow), Toast.LENGTH_SHORT).show();
                    final Intent intent = new Intent();
                    intent.setClass(MaDeviceConfigActivity.this, MaAddDeviceActivity.class);
                    MaDeviceConfigActivity.this.startActivity(intent);
                    MaDeviceConfigActivity.this.finish();
                    MaDeviceConfigActivity.this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                }
                m_dialogWait.dismiss();
                break;
                
            // result of saving the main panel parameters
            case MsgDefined.CMD_S_DEV_PART_PARA:
                // Closes the wait dialog shown by the confirm button.
                m_dialogWait.dismiss();
                ArrayList<StructMainPanelPara.PanelZonePara> listPanelZonePara  = new ArrayList<StructMainPanelPara.PanelZonePara>();
                StructMainPanelPara.PanelZonePara []arrayPanelZonePara          = m_stMainPanelPara.getZone();
                
                // On failure, the zone claimed in the confirm dialog gets EMPTY_ZONE_ID again, so
                // the list and the next free-slot search treat it as free.
                if(msg.arg1 != 0)
                {
                    arrayPanelZonePara[m_nCurrentChange].setZoneID(StructMainPanelPara.EMPTY_ZONE_ID);
                    MaDeviceConfigActivity.this.showCodeDialog(DIALOG_TYPE_WRONG, null, null, 0);
                    return;
                }
                
                // Same filtering as the read reply, now including the newly written zone.
                for(int i=0; i<arrayPanelZonePara.length; i++)
                {
                    if(!arrayPanelZonePara[i].getZoneID().equals(StructMainPanelPara.EMPTY_ZONE_ID))
                    {
                        listPanelZonePara.add(arrayPanelZonePara[i]);
                    }
                }
                final MaDeviceConfigAdapter adapter = new MaDeviceConfigAdapter(MaDeviceConfigActivity.this, listPanelZonePara);
                m_lvList.setAdapter(adapter);
                // Reached only after a successful save.
                AppManage.getSingleton().setIsHostUpdate(true);
                break;
            
            // learned wireless code received
            case MsgDefined.MAPP_CMD_COMPLEX_EXIT:
                // Closes the wait dialog held in m_dialog before the next dialog takes its place.
                MaDeviceConfigActivity.this.m_dialog.cancel();
                StructMappComplex stMappComplex = (StructMappComplex)msg.obj;
                // A non-zero return is reported with the timeout dialog.
                if(stMappComplex.getRet() != 0)
                {
                    MaDeviceConfigActivity.this.showCodeDialog(DIALOG_TYPE_TIMEOUT, null, null, 0);
                    break;
                }
                String []arrayDevType = getResources().getStringArray(R.array.DeviceType);
                int s32Type = stMappComplex.getMappComplexLearnWirelessCode().getType();
                // Keeps only the bits above the low four. For example, a raw type of 0x23 becomes
                // 2, which picks the name from R.array.DeviceType and is passed on as the zone
                // type.
                s32Type = s32Type >> 4;
                
                Log.d(TAG, "s32Type = " + s32Type);
                // Type 4 gets the remote dialog and is never offered for adding.
                if( s32Type == 4)
                {
                    MaDeviceConfigActivity.this.showCodeDialog(DIALOG_TYPE_REMOTE, null, null, 0);
                    break;
                }
                // Types below 16 go to the confirm dialog, with the learned code as the zone ID;
                // larger values are rejected.
                if( s32Type < 16)
                {
                    MaDeviceConfigActivity.this.showCodeDialog(DIALOG_TYPE_CHECK, 
                            stMappComplex.getMappComplexLearnWirelessCode().getCode(), 
                            arrayDevType[s32Type],
                            s32Type);
                }
                else
                {
                    MaDeviceConfigActivity.this.showCodeDialog(DIALOG_TYPE_WRONG, null, null, 0);
                }
                break;
                
                
            // replaces the open dialog with the timeout dialog
            case MsgDefined.MAPP_CMD_COMPLEX:
                // Acts only once a code dialog exists. The open one is dismissed, and the timeout
                // dialog replaces it in m_dialog.
                if(MaDeviceConfigActivity.this.m_dialog != null)
                {
                    MaDeviceConfigActivity.this.m_dialog.dismiss();
                    MaDeviceConfigActivity.this.showCodeDialog(DIALOG_TYPE_TIMEOUT, null, null, 0);
                }
                break;
            }
        }
     };
     
     /**
      * Builds and shows one dialog of the given type and stores it in m_dialog. strDeviceId,
      * strDeviceName and zoneType are used only by the CHECK type; callers of other types pass
      * nulls and 0. An unknown type still gets a dialog carrying just the title.
      */
     public void  showCodeDialog(int nDialogType, String strDeviceId, String strDeviceName, int zoneType)
     {
        m_dialogBuilder = new CustomDialog.Builder(this);
        m_dialogBuilder.setTitle(R.string.all_dialog_tips);

        if(nDialogType == DIALOG_TYPE_WAIT)
        {
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_tips));
            m_dialogBuilder.setPositiveButton(R.string.all_sure, new android.content.DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                    dialog.cancel();
                }
            });
        }
        else if(nDialogType == DIALOG_TYPE_CHECK)
        {
            // Shows the device type name, then the learned code on its own line after "ID:".
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_sure_add) + " " + strDeviceName + "\nID: " +strDeviceId);
            m_dialogBuilder.setPositiveButton(R.string.all_sure, new android.content.DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                    dialog.cancel();
                    // Set on every confirmed add, before the structure is sent.
                    m_stMainPanelPara.getSysOption().setArmDisReport((byte)0);
                    StructMainPanelPara.PanelZonePara []arrayPanelZonePara = m_stMainPanelPara.getZone();
                    // The first zone with ID "000000000" takes the new device. The loop stops
                    // there, and the index stays in m_nCurrentChange for the save reply. With no
                    // free zone the device is refused.
                    m_nCurrentChange = -1;
                    for(int i=0; i<arrayPanelZonePara.length; i++)
                    {
                        if(arrayPanelZonePara[i].getZoneID().equals(StructMainPanelPara.EMPTY_ZONE_ID))
                        {
                            m_nCurrentChange = i;
                            break;
                        }
                        Log.d(TAG, "Search = " + arrayPanelZonePara[i].getZoneID());
                    }
                    Log.d(TAG, "Search num = " + m_nCurrentChange );
                    // No free zone: the device is refused and nothing is sent.
                    if(m_nCurrentChange < 0)
                    {
                        MaDeviceConfigActivity.this.showCodeDialog(DIALOG_TYPE_WRONG, null, null, 0);
                        return;
                    }
                    // Writes the learned type, the learned code as ID, the enabled flag and the
                    // type name into the claimed zone.
                    arrayPanelZonePara[m_nCurrentChange].setZoneType((byte)zoneType);
                    arrayPanelZonePara[m_nCurrentChange].setZoneID(strDeviceId);
                    arrayPanelZonePara[m_nCurrentChange].setZoneEnable((byte)1);
                    arrayPanelZonePara[m_nCurrentChange].setBuzzAndType((byte)3);
                    arrayPanelZonePara[m_nCurrentChange].setZoneName(strDeviceName);
                    
                    // Both change fields are filled with all-one bits before the whole structure
                    // is sent.
                    m_stMainPanelPara.setChangeinfo1(0xffff);
                    m_stMainPanelPara.setChangeinfo2(0xffffffff);
                    CmsManage.getSingleton().setMainPanelPara(m_stMainPanelPara);
                    // The wait dialog stays up until the save reply (CMD_S_DEV_PART_PARA) dismisses
                    // it.
                    m_dialogWait.show();
                }
            });
            // Retry shows the wait dialog first, so m_dialog points at it when the next
            // learned-code reply cancels it. Only then is the learn request sent again.
            m_dialogBuilder.setNegativeButton(R.string.device_retry, new android.content.DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                    dialog.cancel();
                    MaDeviceConfigActivity.this.showCodeDialog(DIALOG_TYPE_WAIT, null, null, 0);
                    StructMappComplex stMappComplex = new StructMappComplex();
                    stMappComplex.setCmd(StructMappComplex.MAPP_COMPLEX_CMD_LEARN_CODE);
                    CmsManage.getSingleton().getAlarmCode(m_handler, stMappComplex);
                }
            });
        }
        else if(nDialogType == DIALOG_TYPE_WRONG)
        {
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_worng));
            m_dialogBuilder.setPositiveButton(R.string.all_sure, new android.content.DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                    dialog.cancel();
                }
            });
        }
        else if( nDialogType == DIALOG_TYPE_REMOTE)
        {
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_remote));
            m_dialogBuilder.setPositiveButton(R.string.all_sure, new android.content.DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                    dialog.cancel();
                }
            });
          
        }
        
        else if(nDialogType == DIALOG_TYPE_TIMEOUT)
        {
            m_dialogBuilder.setMessage(getString(R.string.device_config_dialog_timeout));
            m_dialogBuilder.setPositiveButton(R.string.all_sure, new android.content.DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                    dialog.cancel();
                }
            });
        }
        // Overwrites m_dialog without closing any dialog it held before.
        m_dialog = m_dialogBuilder.create();
        m_dialog.show();
     }
     
     /**
      * Drops the handler registration made in onResume before finishing. The back key and the
      * listener's back, OK, manager and help exits all use it.
      */
     void safeFinish()
     {
 		CmsManage.getSingleton().unRegisterHandler();
         finish();
     }
}
