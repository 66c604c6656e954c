package com.welrero;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tech.util.ViewUtil;

/**
 * A page of the help menu that only shows its layout (Wi-Fi reset explained, app download, contact
 * us). Back, the back key and "I know" start the help menu anew; Home and Manage work as on the
 * other help pages.
 */
public abstract class MaHelpPageActivity extends MaBaseActivity {
    /**
     * Tag for Log output.
     */
    private final String TAG = "Activity_"+getClass().getSimpleName();

    private final int m_nLayout;

    protected MaHelpPageActivity(int nLayout)
    {
        m_nLayout = nLayout;
    }

    public final View.OnClickListener m_clickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent i = new Intent();
            switch(v.getId())
            {
                case R.id.layout_index2:
                case R.id.layout_index:
                    finish();
                    break;
                case R.id.layout_manager2:
                case R.id.layout_manager:
                    i.setClass(MaHelpPageActivity.this, MaManagerActivity.class);
                    startActivity(i);
                    finish();
                    break;
                // Back and "I know" start the help menu anew, like the other help pages.
                case R.id.btn_know:
                case R.id.btn_back:
                    i.setClass(MaHelpPageActivity.this, MaHelpActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(m_nLayout);

        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_index2, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_index, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
        ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
    }

    // The back key does the same as btn_back, once per press.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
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
