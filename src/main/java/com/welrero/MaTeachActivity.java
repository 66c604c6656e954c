/*
 * Shows the tutorial as an expandable list, built by MaTeachAdapter from the TeachOption and
 * TeachContent string arrays. One click listener serves the title bar and the bottom menu. The
 * index entries just finish, and the manager entries open MaManagerActivity. The back button and
 * the Back key both open MaHelpActivity and finish with a slide-back animation.
 */
package com.welrero;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.elrolix.adapter.MaTeachAdapter;
import com.tech.util.ViewUtil;

/**
 * 使用教程界面
 */
public class MaTeachActivity extends MaBaseActivity {
    private final String TAG = "Activity_"+getClass().getSimpleName();                    // 调试用TAG

    private String[] m_teachOptions;
    private String[] m_teachContents;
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
                // Finishing without starting anything drops back to the previous activity on the
                // stack.
                case R.id.layout_index:
                    finish();
                    break;
                case R.id.layout_manager2:                                                  //报警管理模块
                // Opens the manager and finishes this screen, so the tutorial is not kept beneath
                // it.
                case R.id.layout_manager:
                    i.setClass(MaTeachActivity.this, MaManagerActivity.class);
                    startActivity(i);
                    finish();
                    break;
                case R.id.btn_back:                                                         //后退按钮
                    // Starts MaHelpActivity explicitly instead of only finishing, so back lands on
                    // help whichever screen opened the tutorial.
                    i.setClass(MaTeachActivity.this, MaHelpActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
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
        setContentView(R.layout.activity_ma_teach);

        //设置各种点击触碰监听器
        ViewUtil.setViewListener(this, R.id.btn_back, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_index2, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_index, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
        // The help entries have no case in onClick, so tapping them falls to default and does
        // nothing.
        ViewUtil.setViewListener(this, R.id.layout_help, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_help2, m_clickListener);

        m_teachOptions = getResources().getStringArray(R.array.TeachOption);
        m_teachContents = getResources().getStringArray(R.array.TeachContent);

        ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.elv_list);

        MaTeachAdapter adapter = new MaTeachAdapter(this, m_teachOptions, m_teachContents);
        // Passing null removes the built-in expand arrow from each group row.
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(adapter);
    }

    //按后退键返回使用帮助界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first Back press acts; every key, Back included, returns false without calling
        // super.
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
