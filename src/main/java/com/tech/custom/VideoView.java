/*
 * Shows one video in a FrameLayout: an inflated layout with a VideoSurface, play button, spinner
 * and seek bar, plus a border ImageView stacked above it. Each play press or surface tap picks one
 * of three modes: a remote file when m_s32ItemNum is 0 or more, a local file when
 * m_strPlaybackPath is set, otherwise live video. Most view changes go through setView, which
 * posts to mHandler, so surface callbacks update views on the handler's thread. A remote file
 * starts 2000 ms later through a DownloadTask on m_timer, and destroy must come last because a
 * cancelled Timer rejects new schedules.
 */
package com.tech.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrero.R;
import com.tech.struct.StructNetInfo;

import java.util.Timer;
import java.util.TimerTask;

public class VideoView extends FrameLayout {
	private final String          TAG = "welrero_" + getClass().getSimpleName();
	private Context               m_context = null;
	private LinearLayout          m_layoutReal   = null;
	private LinearLayout          m_layoutTime  = null;
	private LinearLayout          m_layoutImage   = null;
	private ProgressBar           m_progressBar               = null;      //转圈进度
	private PlaySeekBar            m_seekBar                = null;      //播放进度条	
	private Button                m_btnPlay   = null;
	private Button                m_btnVolume = null;      //音量;
	private VideoSurface          m_VideoSurface;
	private TextView              m_text      = null;
	private TextView              m_tvTimeStart   = null;
	private TextView              m_tvTimeEnd     = null;
	private ImageView             m_ivBox;
	private int                   m_nCh;
	StructNetInfo                 m_stNetInfo;
	boolean                       m_bIsCms;
	String                        m_strPlaybackPath = null;
	/**
	 * True only between the start and end of a seek bar drag. While it is set, onProgressChanged
	 * records the drag into m_s32FilePer and the handler stops moving the bar, so progress reports
	 * from the surface don't fight the finger.
	 */
	private boolean               m_bIsSeekBarTouchDown = false;
	/**
	 * Seek bar position from the last drag, starting at 0. A local file seeks to it with fileSeek,
	 * and DownloadTask passes it as the start point when a remote download begins.
	 */
	private int                   m_s32FilePer = 0;
	private Timer                 m_timer = null;
	private DownloadTask          m_task = null;

	private ICallBack m_icallBack;
	private boolean m_isShowBorder;
	
	/**
	 * Codes for setView. VideoSurface reports its events with the same codes through
	 * VideoListener, and both routes end in mHandler's switch, which decides what each code does
	 * to the views; arg1 carries the number that comes with it.
	 */
	public static final int PROGRESS_BAR_GONE = 1;
	public static final int PROGRESS_BAR_VISIBLE = 2;
	public static final int BUTTON_PLAY_GONE = 3;
	public static final int BUTTON_PLAY_VISIBLE = 4;
	public static final int IMAGE_BOX_GONE = 5;
	public static final int IMAGE_BOX_VISIBLE = 6;
	public static final int INIT_SURFACE = 7;
	public static final int DOWNLOAD_MODE = 8;
	public static final int PLAYFILE_MODE = 9;
	public static final int TEXT_SHOW_SPEED = 10;
	public static final int TEXT_SHOW_CH = 11;
	public static final int TEXT_SHOW_FINISH = 12;
	public static final int TEXT_SHOW_CLEAR = 13;
	public static final int SEEKBAR_SHOW_TIME_NOW = 17;
	public static final int TEXT_SHOW_TIME_START = 15;
	public static final int TEXT_SHOW_TIME_END = 16;
	public static final int REMOTE_VIDEO_FINISH = 18;
	public static final int IMAGE_GONE = 19;
	public static final int FILE_END = 20;
	

	public VideoView(Context context) {
		super(context);
		m_context = context;
		// Inflated with no parent, so the layout params of the XML root are not applied; the view
		// gets MATCH_PARENT params when it is added to this FrameLayout below.
		View view = LayoutInflater.from(context).inflate(R.layout.view_ma_video, null);
		m_layoutReal     = (LinearLayout)view.findViewById(R.id.layout_real);
		m_layoutTime     = (LinearLayout)view.findViewById(R.id.layout_time);			
		m_layoutImage    = (LinearLayout)view.findViewById(R.id.layout_image);		
		m_progressBar    = (ProgressBar)view.findViewById(R.id.pb_wait);
		m_seekBar        = (PlaySeekBar)view.findViewById(R.id.sb_time);
		m_btnPlay        = (Button)view.findViewById(R.id.btn_play);	
 		m_VideoSurface   = new VideoSurface(context);
 		m_layoutReal.addView(m_VideoSurface, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
 		
		m_btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_btnPlay.setVisibility(View.GONE);
				m_layoutImage.setVisibility(View.GONE);
				// m_s32ItemNum stays -1 from the constructor until startDownLoadVideoFile stores
				// an item, and from then on this button restarts that remote download. For
				// example, item 3 with m_s32FilePer 40 reaches the surface as (3, 40) after 2000
				// ms. A remote item wins over a local path.
				if (m_s32ItemNum >= 0) {
					startDownLoadVideoFile(m_s32ItemNum);
				} else {
					if (m_strPlaybackPath != null) {
						if (m_VideoSurface.isPlay()) {
							m_VideoSurface.ContinuePlay();
						} else {
							m_VideoSurface.startLocalPlayback(m_strPlaybackPath);
						}
						
					} else {
						startRealPlay();
					}
				}
			}
		});
		// Surface events are forwarded unchanged to setView, which queues them on mHandler, so the
		// surface may report from a background thread without touching views itself.
		m_VideoSurface.setVideoListener(new VideoListener() {
			public void onVideoCallBack(int nWhat, int nNum) {
				setView(nWhat, nNum);
			}
		});		
		
		m_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release, a playing local file jumps to the dragged position and the play
				// button is hidden. With no local path, the download restarts from m_s32ItemNum at
				// the dragged m_s32FilePer.
				m_bIsSeekBarTouchDown = false;
				if (m_strPlaybackPath != null) {
					if (m_VideoSurface.isPlay()) {
						m_VideoSurface.fileSeek(m_s32FilePer);												
						setView(BUTTON_PLAY_GONE, 0);
					}
				} else {
					startDownLoadVideoFile(m_s32ItemNum);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Pressing the bar freezes the source so it doesn't move under the drag: a playing
				// local file pauses, otherwise a pending or running download is stopped.
				m_bIsSeekBarTouchDown = true;
				if (m_strPlaybackPath != null) {
					if (m_VideoSurface.isPlay()) {
						m_VideoSurface.PausePlay();
					}
				} else {
					stopDownLoadVideoFile();
				}
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags are kept. Progress set by the handler arrives while the flag is
				// false and is ignored, so m_s32FilePer stays the last position the user chose.
				if (m_strPlaybackPath != null) {
					if (m_VideoSurface.isPlay() && m_bIsSeekBarTouchDown) {
						m_s32FilePer = progress;
					}
				} else {
					if (m_bIsSeekBarTouchDown) {
						m_s32FilePer = progress;
					}							
				}
				
			}
		});
		
		m_VideoSurface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap stops whatever runs in the current mode and shows the play button again,
				// which then starts the same mode anew.
				if (m_s32ItemNum >= 0) {
					stopDownLoadVideoFile();
				} else {
					if (m_strPlaybackPath != null) {
						if (m_VideoSurface.isPlay()) {
							m_VideoSurface.PausePlay();
							setView(BUTTON_PLAY_VISIBLE, 0);
						}
					} else {
						if (m_VideoSurface.isPlay()) {
							m_VideoSurface.stopPlayReal();
							setView(BUTTON_PLAY_VISIBLE, 0);
						}
					}
				}
			}
		});
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The border is made in code too, over the video, and hidden until setShowBorder(true).
		GradientDrawable box = new GradientDrawable();
		// Only a 4-pixel stroke is set and no fill, so the video shows through the inside of the
		// border.
		box.setStroke(4, getResources().getColor(R.color.selected));
		m_ivBox = new ImageView(context);
		m_ivBox.setBackgroundDrawable(box);
		m_ivBox.setVisibility(View.GONE);
		addView(m_ivBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		m_timer = new Timer();
		// -1 means no remote item has been chosen.
		m_s32ItemNum = -1;
		m_s32FilePer = 0;
		m_layoutTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	public void setImageDrawable(Drawable db) {
		m_layoutImage.setBackgroundDrawable(db);
	}
	
	public void setOnClick(ICallBack iBack) {
		m_icallBack = iBack;
	}
	
	public void refresh() {
		
	}
	
	/**
	 * A non-null path makes seek bar drags act on the local file, and play presses and taps too
	 * unless a remote item has been selected.
	 */
	public void setLocalPlaybackPath(String str) {
		m_strPlaybackPath = str;
	}
	
	public int getCh() {
		return m_nCh;
	}
	/**
	 * setView only queues the spinner and button changes, so startPlayReal runs before either
	 * change is visible. The spinner is hidden later by PROGRESS_BAR_GONE, for example from
	 * stopPlayReal.
	 */
	public void startRealPlay() {
		setView(PROGRESS_BAR_VISIBLE, 0);
		setView(BUTTON_PLAY_GONE, 0);
		m_VideoSurface.startPlayReal();
	}

	public void stopPlayReal() {
		if (m_VideoSurface.isPlay()) {
			m_VideoSurface.stopPlayReal();
		}
		
		setView(PROGRESS_BAR_GONE, 0);
		setView(BUTTON_PLAY_VISIBLE, 0);
		setView(TEXT_SHOW_CH, 0);		
	}
	
	/**
	 * 设置是否显示边框
	 */
	public void setShowBorder(boolean isShow) {
		// The flag changes at once, but the border changes only when mHandler handles the message,
		// so isShowBorder can return the new value before the border is redrawn.
		m_isShowBorder = isShow;
		if (isShow) {
			setView(IMAGE_BOX_VISIBLE, 0);
		} else {
			setView(IMAGE_BOX_GONE, 0);
		}
	}
	
	public void setShowTime(boolean isShow) {
		if (isShow) {
			m_layoutTime.setVisibility(View.VISIBLE);
		}
	}
	
	public void setHidText() {
		setView(TEXT_SHOW_CLEAR, 0);
	}
	
	/**
	 * 设置回播时的Play按钮
	 */
	public void setShowPlayButton(boolean isShow) {
		if (isShow) {
			setView(BUTTON_PLAY_VISIBLE, 0);
		} else {
			setView(BUTTON_PLAY_GONE, 0);
		}
	}
	
	public void setShowProgressBar(boolean isShow) {
		if (isShow) {
			setView(PROGRESS_BAR_VISIBLE, 0);
		} else {
			setView(PROGRESS_BAR_GONE, 0);
		}
	}
	
	public boolean isShowBorder() {
		return m_isShowBorder;
	}
	
	public int startRecordVideo() {
		return m_VideoSurface.startRecordVideo();
	}
	
	public void stopRecordVideo() {
		m_VideoSurface.stopRecordVideo();
	}
	
	public boolean isRecord() {
		return m_VideoSurface.isRecord();
	}
	
	public void shotScreen() {
		
	}
	
	/**
	 * Each call queues a Message, even on the UI thread, so the change lands after the current
	 * call returns. For example, setView(SEEKBAR_SHOW_TIME_NOW, 50) later sets the bar to 50
	 * unless a drag is in progress.
	 */
	public void setView(int nWhat, int nNum) {
		Message msg = mHandler.obtainMessage();
		msg.what = nWhat;
		msg.arg1 = nNum;
		msg.sendToTarget();
	}
	
	/**
	 * Created as a field with no Looper argument, so it runs on the Looper of the thread that
	 * constructs the VideoView, and every setView change runs there.
	 */
	Handler mHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) { 
        	switch (msg.what) {
        	case REMOTE_VIDEO_FINISH:
        		break;
        	case IMAGE_GONE:
        		m_layoutImage.setVisibility(View.GONE);
        		break;
        	// The end of a file resets the controls for another start: the cover image is shown,
        	// the bar goes back to 0 and the play button is shown.
        	case FILE_END:
        		m_layoutImage.setVisibility(View.VISIBLE);
    			m_seekBar.setProgress(0);
    			m_btnPlay.setVisibility(View.VISIBLE);
        		break;
    		case PROGRESS_BAR_GONE:
    			m_progressBar.setVisibility(View.GONE);
    			break;
    		case PROGRESS_BAR_VISIBLE:
    			m_progressBar.setVisibility(View.VISIBLE);
    			break;
    		case BUTTON_PLAY_GONE:
    			m_btnPlay.setVisibility(View.GONE);
    			break;
    		case BUTTON_PLAY_VISIBLE:
    			m_btnPlay.setVisibility(View.VISIBLE);
    			break;	
    		case INIT_SURFACE:

    			break;
    		case IMAGE_BOX_GONE:
    			m_ivBox.setVisibility(View.GONE);
    			break;
    		case IMAGE_BOX_VISIBLE:
    			m_ivBox.setVisibility(View.VISIBLE);
    			break;
       		case DOWNLOAD_MODE:
				break;
    		case PLAYFILE_MODE:
				break;
    		case TEXT_SHOW_SPEED:
    			break;
    		case TEXT_SHOW_CH:
    			break;
    		case TEXT_SHOW_FINISH:
    			break;
    		case TEXT_SHOW_CLEAR:
    			break;
    		case SEEKBAR_SHOW_TIME_NOW:
    			if (!m_bIsSeekBarTouchDown) {
    				m_seekBar.setProgress(msg.arg1);
    			}
    			break;
    		case TEXT_SHOW_TIME_START:

    			break;
    		case TEXT_SHOW_TIME_END:

    			break;
        	}
		  
        	super.handleMessage(msg);  
        }  
    }; 
	
	public void destroy() {
		// Cancelling the timer drops a pending download task, so none runs on the closed player.
		m_timer.cancel();
		if (m_VideoSurface != null)
			m_VideoSurface.finalClose();
	}
	/**********************************************************************
	 ** cms兼容设备
	 ***********************************************************************/
	public void setPtz(int nCmd) {
		m_VideoSurface.setPtz(nCmd);
	}
	
	public void setNetInfo(StructNetInfo stNetInfo) {
		m_VideoSurface.setNetInfo(stNetInfo);
	}

	public void setPtzPreset(int nNum) {
		m_VideoSurface.setPtzPreset(nNum);		
	}	
	/**********************************************************************
	 ** 回播相关
	 ***********************************************************************/
    int m_s32ItemNum;
	/**
	 * Cancels a task that hasn't run yet before scheduling a new one, so rapid calls leave only
	 * the last item pending. It sets views directly rather than through setView, so it must be
	 * called on the UI thread.
	 */
	public void startDownLoadVideoFile(int s32ItemNum) {
		if (m_task != null) {
			m_task.cancel();
			m_task = null;
		}
		
		// Stored before scheduling because DownloadTask reads this field when it runs, not when it
		// is scheduled.
		m_s32ItemNum = s32ItemNum;
		m_task = new DownloadTask();
		m_btnPlay.setVisibility(View.GONE);
		m_progressBar.setVisibility(View.VISIBLE);
		// Starts the download 2000 ms later on the Timer's own thread. A TimerTask can be
		// scheduled only once, so every call builds a new DownloadTask.
		m_timer.schedule(m_task, 2000);	
	}
	
	/**
	 * A task still waiting is cancelled so it never reaches the surface, the idle controls come
	 * back, and the surface is told to stop any download it began. It sets views directly, so it
	 * must be called on the UI thread.
	 */
	public void stopDownLoadVideoFile() {
		if (m_task != null) {
			m_task.cancel();
			m_task = null;
		}
		m_btnPlay.setVisibility(View.VISIBLE);
		m_progressBar.setVisibility(View.GONE);
		m_VideoSurface.stopDownLoadVideoFile();
	}

	public void setManage(long handle) {
		m_VideoSurface.setManage(handle);
	}
	
	/**
	 * Runs on m_timer's thread, not the UI thread, and reads m_s32ItemNum and m_s32FilePer as they
	 * stand 2000 ms after scheduling.
	 */
	private class DownloadTask extends TimerTask {
		public void run() {	
			m_VideoSurface.startDownLoadVideoFile(m_s32ItemNum, m_s32FilePer);
		}
	}
	
	public int getVideoWidth() {
		return m_VideoSurface.getVideoWidth();
	}
	
	public int getVideoHeight() {
		return m_VideoSurface.getVideoHeight();
	}
	
	public Drawable getShotScreenBGR() {
		return m_VideoSurface.getShotScreenBGR();
	}
	
	
	public interface ICallBack {
		public void onClickView(int what, int value);
	}
}
