/*
 * Shows the snapshot and the recording tied to an alarm. onCreate reads the picture URL from the
 * "PATH" extra and titles the screen with its last path segment. It then loads the picture on a
 * background thread, which hands the result back through a Handler. If the "PATH_RECORD" extra is
 * non-empty, DownloadRecordThread saves that recording to Alarm.264 under getPathRecord and
 * registers the file as the VideoView's local playback path. The thread reports progress,
 * completion or failure to m_handler as codes 1, 2 and 3; the VideoView stays invisible until code
 * 2, and onStop clears m_bIsDownloading to end the download loop.
 */
package com.welrero;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tech.custom.VideoView;
import com.tech.util.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 显示报警联动录像的界面，包括显示联动抓拍和联动录像
 */
public class MaShowPicActivity extends MaBaseActivity {
    private final String TAG = "welrero_"+getClass().getSimpleName();                      //调试用TAG

    TextView m_tvRecord;                                                                    //进度条控件
    VideoView m_videoView;                                                                  //Video控件
    ProgressBar m_pbWait;                                                                   //等待控件

    String m_strPathRecord;                                                                 //录像文件路径
    /**
     * Loop condition of DownloadRecordThread: set true just before the thread starts and cleared
     * in onStop.
     */
    boolean m_bIsDownloading;                                                               //是否正在下载文件
    LinearLayout m_layoutPic;                                                               //存放录像控件

    /**
     * Last decoded picture; loadImageFromUrl returns it on any failure, so a failed load yields
     * null or the earlier picture.
     */
    Drawable m_drawable=null;                                                                        //图片类型数据

    // 界面点击事件
    public final View.OnClickListener m_clickListener = new View.OnClickListener()
    {
        //点击事件
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.btn_back:
                    //返回功能模块
                    MaShowPicActivity.this.finish();
                    MaShowPicActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                default:
                    break;
            }
        }
    };

    /**************************************************************************
     *                            以下是各种函数
     **************************************************************************/

    //view各种初始化
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_show_pic);

        m_layoutPic = (LinearLayout) findViewById(R.id.layout_pic);
        m_pbWait = (ProgressBar) findViewById(R.id.pb_wait);

        Intent intent = getIntent();
        String strPath = intent.getStringExtra("PATH");
        Log.d(TAG, "strPath = " + strPath);

        //加入抓拍控件
        m_videoView = new VideoView(this);
        m_layoutPic.addView(m_videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        m_videoView.setShowPlayButton(true);                                                //设置显示播放或者暂停按钮
        m_videoView.setShowProgressBar(false);                                              //设置不需要显示进展条
        m_videoView.setShowTime(true);                                                      //设置需要显示播放时间
        // Stays hidden until m_handler receives code 2 when the download reaches end of stream.
        m_videoView.setVisibility(View.INVISIBLE);                                          //设置不可见，在缓冲完之后可见

        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        if(strPath.length() > 0) {
            String[] rs=strPath.split("/");
            tvTitle.setText(rs[rs.length-1]);
            loadDrawable(strPath);
            ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
        }else {
            Toast.makeText(this, getString(R.string.show_pic_empty),Toast.LENGTH_SHORT).show();
        }

        ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);

        //下载联动录像
        m_tvRecord = (TextView)findViewById(R.id.tv_record);
        m_strPathRecord = intent.getStringExtra("PATH_RECORD");

        // An empty PATH_RECORD means no recording, so no download starts and the video view stays
        // hidden.
        if(m_strPathRecord.length() > 0)
        {
            m_bIsDownloading = true;
            new DownloadRecordThread().start();
        }
    }

    //按后退键返回详细页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }

    //在网络上加载图片线程
    public Drawable loadDrawable(final String imageUrl) {
        // The Handler is created on the calling thread's looper, so loadDrawable must be called
        // from the UI thread. The method returns null at once; the picture arrives later through
        // handleMessage, which hides the spinner and sets the picture as the background of
        // m_layoutPic.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                m_pbWait.setVisibility(View.GONE);
                m_layoutPic.setBackgroundDrawable((Drawable) message.obj);
            }
        };

        new Thread() {
            @Override
            public void run() {
                Drawable drawable = loadImageFromUrl(imageUrl);
                // The drawable, which may be null, travels as message.obj.
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }

    //从URL网络地址中加载图片，返回Drawable
    public Drawable loadImageFromUrl(String url){
        // Decodes the stream at url into a bitmap, wraps it in m_drawable and also posts it to the
        // VideoView as its image; a bad URL or failed read logs and returns m_drawable unchanged.
        Log.d(TAG, "start loadImage:("+url+") ");
        URL parsedUrl;
        try {
            parsedUrl = new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
            return m_drawable;
        }
        Bitmap bitmap;
        try (InputStream is = parsedUrl.openConnection().getInputStream()) {
            // FlushedInputStream wraps the network stream so that skips returning 0 before the end
            // of data do not cut the decode short.
            bitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));
            m_drawable = new BitmapDrawable(bitmap);
            // Posted because this runs on the loader thread, while the view may only be changed on
            // the UI thread.
            m_videoView.post(new Runnable() {
                @Override
                public void run() {
                    m_videoView.setImageDrawable(m_drawable);
                }
            });
            return m_drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return m_drawable;
        }
    }

    //从网络下载文件线程
    private class DownloadRecordThread extends Thread
    {
        public void run() {
            try {
                // The file name is fixed, so each download replaces the previous alarm recording.
                String strFilepath = getPathRecord() + "/" + "Alarm.264";
                File file = new File(strFilepath);
                // An existing file is deleted and recreated empty before the stream below opens it
                // for writing.
                if(file.exists())
                {
                    file.delete();
                    file.createNewFile();
                }
                // Set before any byte arrives; the view is shown only once code 2 reports the end
                // of stream.
                m_videoView.setLocalPlaybackPath(strFilepath);

                URL url = new URL(m_strPathRecord);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength is -1 when the server sends no length, and progress then stays
                // at 0.
                int length = conn.getContentLength();
                // Both streams are closed however the loop ends: end of stream, onStop or an error.
                try (InputStream is = conn.getInputStream();
                     //下载文件保存的地址
                     FileOutputStream fos = new FileOutputStream(file)) {
                    int count = 0;
                    byte[] buf = new byte[1024];
                    do{
                        Message msg = new Message();
                        /**将url所指的文件下载*/
                        //从输入流中读取数据到缓冲数组buf
                        int numread = is.read(buf);
                        // read returns -1 at end of stream. Code 2 is sent only on this path, so a
                        // download ended by onStop never makes the video visible.
                        if (numread <= 0) {
                            msg.what = 2;
                            m_handler.sendMessage(msg);
                            break;
                        }
                        //用来计算下载进度
                        count += numread;
                        //下载进度占文件总长度的百分比
                        int progress = length > 0 ? (int) (((float)count / length ) * 100) : 0;
                        // Example: after 512 of 2048 bytes, count/length is 0.25 and progress is
                        // 25, sent as arg1 before the chunk is written.
                        msg.what = 1;
                        msg.arg1 = progress;
                        m_handler.sendMessage(msg);
                        //将缓冲数组中的数据写入文件
                        fos.write(buf, 0, numread);
                    }while(m_bIsDownloading);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A malformed URL and any I/O error both end in code 3.
                m_handler.sendEmptyMessage(3);
            } catch (IOException e) {
                e.printStackTrace();
                m_handler.sendEmptyMessage(3);
            }
        }
    }

    //获取录像文件路径
    public String getPathRecord()
    {
        String strPath;
        // Uses external storage when mounted, otherwise the app's private data directory; the
        // alarm folder is created when missing, and the path is returned either way.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WelreRo/alarm";
        } else {
            Log.d(TAG, "No sd card !");
            strPath = "/data/data/com.welrero/files/WelreRo/alarm";
        }

        File f = new File(strPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        return strPath;
    }

    //消息管理，用来更新进度条进度
    Handler m_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 1 carries the progress percent in arg1, 2 means the end of stream was
            // reached, and 3 means the download failed.
            if(msg.what == 1) {
                m_tvRecord.setText(getString(R.string.show_pic_buffer)+msg.arg1+"%");
            }
            else if(msg.what == 2)
            {
                m_videoView.setVisibility(View.VISIBLE);
            }
            else if(msg.what == 3)
            {
                // The download failed: the recording cannot be played.
                m_tvRecord.setText(R.string.video_bad);
            }
        }
    };
    //图片加载回调接口
    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

    /**
     * skip keeps going until n bytes are skipped or the stream ends. When the inner skip returns
     * 0, one byte is read to tell a stall from the end: -1 stops the loop, anything else counts as
     * one byte skipped. Example: with n = 10, the inner skip gives 4, then 0, then a byte is read,
     * then the inner skip gives 5, for a total of 10.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int b = read();
                    if (b < 0) {
                        break; //这是EOF的地方
                    } else {
                        bytesSkipped = 1; //我们读了一个字节
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Ends the download loop after its current chunk; nothing restarts the download if the
        // screen comes back.
        m_bIsDownloading = false;
    }

    @Override
    protected void onDestroy()
    {
        // The player is released here, as every other VideoView user does.
        m_videoView.stopPlayReal();
        m_videoView.destroy();
        super.onDestroy();
    }
}
