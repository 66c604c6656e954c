/*
 * Shows the installed version name and links to more version details. onCreate reads versionName
 * for package com.welrero from PackageManager into tv_version; if the package is not found, the
 * text stays as it is in the layout. One click listener serves the title buttons and the bottom
 * menu. Index finishes, manager opens MaManagerActivity, back and the Back key open
 * MaHelpActivity, and more opens MaUpdateVersionActivity; each of these last three also finishes
 * this screen.
 */
package com.welrero;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tech.util.ViewUtil;

/**
 * 版本更新信息界面
 */
public class MaUpdateActivity extends MaBaseActivity {
    private final String TAG = "Activity_"+getClass().getSimpleName();  // 调试用TAG

    /**************************************************************************
     *                             以下是事件部分
     **************************************************************************/
    //界面点击事件
    public final View.OnClickListener m_clickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent i = new Intent();
            switch(v.getId())
            {
                case R.id.layout_index2:                                                    //转到主菜单
                case R.id.layout_index:
                    finish();
                    break;
                case R.id.layout_manager2:                                                  //报警管理模块
                case R.id.layout_manager:
                    i.setClass(MaUpdateActivity.this, MaManagerActivity.class);
                    startActivity(i);
                    finish();
                    break;
                case R.id.btn_back:                                                         //后退按钮
                    i.setClass(MaUpdateActivity.this, MaHelpActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.btn_more:                                                         //更多
                    // Forward navigation uses the right-in/left-out slide, the reverse of the back
                    // button; the branch then continues into default, which only breaks.
                    i.setClass(MaUpdateActivity.this, MaUpdateVersionActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                default:
                    break;
            }
        }
    };

    /**************************************************************************
     *                            以下是各种函数
     **************************************************************************/

    //获取布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_update);

        //获取包管理器
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            // The package name is fixed in code; if no package by that name is installed,
            // NameNotFoundException is caught and tv_version keeps its layout text.
            packageInfo = packageManager.getPackageInfo("com.welrero", 0);
            TextView tvVersion = (TextView)findViewById(R.id.tv_version);
            tvVersion.setText(packageInfo.versionName);                                     //显示版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
        ViewUtil.setViewListenerEx(this, R.id.btn_more, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_index2, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_index, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
        // The help entries have no case in onClick, so tapping them does nothing.
        ViewUtil.setViewListener(this, R.id.layout_help, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_help2, m_clickListener);
    }

    //按后退键返回使用帮助界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back mirrors btn_back: only the first press, not repeats, opens help and finishes with
        // the back slide.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            Intent i = new Intent();
            i.setClass(this, MaHelpActivity.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }
}
