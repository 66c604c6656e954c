/*
 * Shows a live stream from one device so the user can steer its pan-tilt head with four arrow
 * buttons and store the current position as a numbered preset. onCreate builds the VideoView,
 * points it at the server address from MaApplication with the device ID from the intent, and
 * starts live play. Touching an arrow sends its direction code, and lifting the finger sends code
 * 0. Confirming stores preset m_nNum, saves a screenshot for that number through PicManage, and
 * closes the screen. Cancel, the title back button and the Back key close it without storing
 * anything, and onDestroy stops and destroys the player.
 */
package com.welrero;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.manage.PicManage;
import com.tech.custom.VideoView;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ViewUtil;

/**
 * 设置云台预置点的页面
 */
public class MaSetPtzPointActivity extends MaBaseActivity {
    private final String TAG = "welrero_"+getClass().getSimpleName();                         //调试用TAG

    RelativeLayout m_layoutTitle;                                                               //title栏
    LinearLayout m_layoutSpace;                                                                 //空隙
    LinearLayout m_layoutVideo;                                                                 //视频控件
    LinearLayout m_layoutCtrl;                                                                  //方向键控件
    ImageView m_ivRecord;
    TextView m_tvRecord;

    String m_strDeviceID;                                                                       //设备ID号
    /**
     * Preset index from the "PtzNum" extra, 0 when the extra is absent; it serves both as the
     * preset slot on the device and as the key for the saved screenshot in PicManage.
     */
    int m_nNum;                                                                                 //设置云台预置点的序号
    VideoView m_videoView;                                                                      //自定义VideoView

    // 界面点击事件
    public final View.OnClickListener m_clickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent i = new Intent();
            switch(v.getId())
            {
                case R.id.btn_cancel:                                                           //取消设置
                // Cancel and the title back button share this branch and leave the preset
                // unchanged.
                case R.id.btn_back:
                    m_videoView.stopPlayReal();                                                 //停止视频；回到设置预置点界面
                    MaSetPtzPointActivity.this.finish();
                    MaSetPtzPointActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.btn_sure:                                                             //确定设置
                    // The preset is stored first and the frame is grabbed next, while live play is
                    // still running; stopPlayReal comes only after both.
                    m_videoView.setPtzPreset(m_nNum);                                           //设置预置点
                    PicManage.getSingleton().setDrawable(m_nNum, m_videoView.getShotScreenBGR());  //截取当前图像
                    Toast.makeText(MaSetPtzPointActivity.this, MaSetPtzPointActivity.this.getString(R.string.all_set_success), Toast.LENGTH_SHORT).show();
                    m_videoView.stopPlayReal();                                                 //停止视频；回到设置预置点界面
                    MaSetPtzPointActivity.this.finish();
                    MaSetPtzPointActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                default:
                    break;
            }
        }
    };

    //方向键触碰监听器
    public final View.OnTouchListener m_touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN)                                    //按下
            {
                // Each arrow swaps the control pad background to its highlighted image and sends
                // its direction code: top 3, left 1, right 2, bottom 4.
                if (v.getId() == R.id.btn_arrowTop)
                {
                    m_layoutCtrl.setBackgroundResource(R.drawable.video_ctrl_top);
                    m_videoView.setPtz(3);
                    m_videoView.setPtz(3);
                } else if (v.getId() == R.id.btn_arrowLeft)
                {
                    m_layoutCtrl.setBackgroundResource(R.drawable.video_ctrl_left);
                    m_videoView.setPtz(1);
                    m_videoView.setPtz(1);
                } else if (v.getId() == R.id.btn_arrowRight)
                {
                    m_layoutCtrl.setBackgroundResource(R.drawable.video_ctrl_right);
                    m_videoView.setPtz(2);
                    m_videoView.setPtz(2);
                } else if (v.getId() == R.id.btn_arrowBottom)
                {
                    m_layoutCtrl.setBackgroundResource(R.drawable.video_ctrl_bottom);
                    m_videoView.setPtz(4);
                    m_videoView.setPtz(4);
                }
            } else if(event.getAction() == MotionEvent.ACTION_UP)                               //抬起
            {
                // Lifting the finger sends code 0 and restores the normal pad image, whichever of
                // the four arrows was pressed.
                m_layoutCtrl.setBackgroundResource(R.drawable.video_ctrl_normal);
                m_videoView.setPtz(0);
                m_videoView.setPtz(0);
            }
            // Returning false leaves the event unconsumed, so the buttons still run their own
            // touch handling.
            return false;
        }
    };

    /**************************************************************************
     *                            以下是各种函数
     **************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_set_ptz_point);

        m_layoutTitle = (RelativeLayout)findViewById(R.id.layout_title);
        m_layoutSpace = (LinearLayout)findViewById(R.id.layout_space);
        m_layoutCtrl = (LinearLayout)findViewById(R.id.layout_ctrl);
        m_layoutVideo = (LinearLayout)findViewById(R.id.layout_video);                          //加入视频显示控件
        m_videoView = new VideoView(this);
        m_layoutVideo.addView(m_videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        Intent intent = getIntent();
        // DeviceID and the server address from MaApplication form the CMS network info that
        // startRealPlay uses.
        m_strDeviceID = intent.getStringExtra("DeviceID");                                      //获取传递数据
        m_nNum = intent.getIntExtra("PtzNum", 0);
        Log.d(TAG, "m_nNum = " + m_nNum);

        StructNetInfo stNetInfo = new StructNetInfo();
        stNetInfo.setDomain(MaApplication.getIP());
        stNetInfo.setId(m_strDeviceID);
        stNetInfo.setType(StructNetInfo.TYPE_CMS);
        m_videoView.setNetInfo(stNetInfo);
        m_videoView.startRealPlay();

        // The arrows get touch listeners rather than click listeners, because a command goes out
        // on press and another on release.
        ButtonUtil.setButtonTouchListener(this, R.id.btn_arrowTop, m_touchListener);           //各种设置
        ButtonUtil.setButtonTouchListener(this, R.id.btn_arrowLeft, m_touchListener);
        ButtonUtil.setButtonTouchListener(this, R.id.btn_arrowRight, m_touchListener);
        ButtonUtil.setButtonTouchListener(this, R.id.btn_arrowBottom, m_touchListener);

        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
        ButtonUtil.setButtonListenerEx(this, R.id.btn_cancel, m_clickListener);
        ButtonUtil.setButtonListenerEx(this, R.id.btn_sure, m_clickListener);
    }

    //按后退键返回详细页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event acts, and held-key repeats are ignored, so finish runs once.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            m_videoView.stopPlayReal();
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }

    Handler m_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "set");
        }
    };

    protected void onDestroy() {
        // Releases the player however the screen closes; after the exit paths above, stopPlayReal
        // runs here a second time.
        m_videoView.stopPlayReal();
        m_videoView.destroy();
        Log.d(TAG, "onDestory()");
        super.onDestroy();
    }    //退出时销毁
}
