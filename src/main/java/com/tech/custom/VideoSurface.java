/*
 * An OpenGL ES 2 view in front of a native video player held as a NetCore handle. The constructor
 * opens the handle, registers this view for the player's callbacks and installs a renderer whose
 * surface and draw callbacks forward to the native side. Rendering is on demand, so besides
 * GLSurfaceView's own redraws a frame is drawn when the player sends event type 1. The other
 * public methods forward commands or queries to the handle, and finalClose releases it. Recording
 * and download files go into directories chosen by whether external storage is mounted.
 */
package com.tech.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;

import com.seldeto.api.NetCore;
import com.tech.struct.StructNetInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoSurface extends GLSurfaceView 
{
	private final String TAG = "welrero_" + getClass().getSimpleName();
	
	private int m_nWidth = 0;
	private int m_nHeight = 0;
	private boolean m_bIsPause = false;
	
	/**
	 * Native player handle passed to every NetCore call here. finalClose closes it, so it is the
	 * last call to make on this view.
	 */
	private long m_hPlayer;
	
	private Context m_Context;
	private SceneRenderer m_Renderer;
	private VideoListener m_videoListener = null;
	
    public VideoSurface(Context context) 
    {
        super(context);

        m_Context = context;
        
        m_hPlayer = NetCore.VPOpenHandle(1);
        NetCore.VPSetCallBack(m_hPlayer, this);
        
        setEGLContextClientVersion(2);
        // 8-bit RGBA with a 16-bit depth buffer and no stencil; the alpha channel goes with the
        // translucent surface format set below.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        
        m_Renderer = new SceneRenderer();
        setRenderer(m_Renderer);
        
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
        
        // Frames are drawn only on requestRender or surface changes, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
    
    public void setManage(long hNetManage)
    {
    	NetCore.VPSetNetManage(m_hPlayer, hNetManage);
    }
    
    public void setNetInfo(StructNetInfo stNetInfo)
    {
    	try 
    	{
			// The struct is serialized and sent with its byte length. On IOException the error is
			// printed and nothing is sent.
			ByteArrayOutputStream baos = stNetInfo.getByteArrayOutputStream();
			NetCore.VPSetNetInfo(m_hPlayer, baos.toByteArray(), baos.size());
		} 
    	catch (IOException e) 
		{
			e.printStackTrace();
		}
    }
    
    public boolean isRecord()
    {
    	return NetCore.VPIsRecord(m_hPlayer);
    }
    
    public boolean isPlay()
    {
    	return NetCore.VPIsPlay(m_hPlayer);
    }
    
    public void setVideoListener(VideoListener videoListener)
    {
    	m_videoListener = videoListener;
    }
    
    // Called from native code; maps player events to listener callback types
    public void VPCallBack(int nType, int nArg)
    {
    	// The listener is used without a null check, so setVideoListener must come before the
    	// player raises types 0, 1, 6 or 7. Other types are ignored, and type 6 values above 100
    	// are dropped.
    	if (nType == 0)
    	{
    		m_videoListener.onVideoCallBack(VideoView.PROGRESS_BAR_VISIBLE, 0);
    	}
    	else if (nType == 1)
    	{
    		m_videoListener.onVideoCallBack(VideoView.PROGRESS_BAR_GONE, 0);
    		m_videoListener.onVideoCallBack(VideoView.IMAGE_GONE, 0);
    		
    		this.requestRender();
    	}
    	else if (nType == 6)
    	{
    		if (nArg <= 100)
    		{
    			m_videoListener.onVideoCallBack(VideoView.SEEKBAR_SHOW_TIME_NOW, nArg);
    		}
    	}
    	else if (nType == 7)
    	{
    		m_videoListener.onVideoCallBack(VideoView.FILE_END, nArg);
    	}
    }

    public void startPlayReal()
    {
    	Log.d(TAG, "startPlayReal()");
    	NetCore.VPStartPlayReal(m_hPlayer);
    }
    
    public void stopPlayReal()
    {
    	Log.d(TAG, "stopSubVideo()");
    	NetCore.VPStopPlayReal(m_hPlayer);
    }
    
    public void setPtz(int nCmd)
    {
    	NetCore.VPSetPtz(m_hPlayer, nCmd);
    }
    
    public void finalClose()
    {
    	NetCore.VPCloseHandle(m_hPlayer);
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
	    int nWidth = measureWidth(widthMeasureSpec);
	    int nHeight = measureHeight(heightMeasureSpec);
	    
	    setMeasuredDimension(nWidth, nHeight);
	}
	
	private int measureWidth(int measureSpec)
	{
		int nResult = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		
		if (mode == MeasureSpec.EXACTLY)
		{
			nResult = size;
			// Stores the exact width so measureHeight can derive a height from it; onMeasure
			// measures width first.
			m_nWidth = nResult;
		}
		else
		{
			// Default of 176, capped by an AT_MOST limit: a limit of 120 gives 120.
			nResult = 176;
			if (mode == MeasureSpec.AT_MOST)
			{
				nResult = Math.min(nResult, size);
			}
		}
		
		return nResult;
	}
	
	private int measureHeight(int measureSpec)
	{
		int nResult = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		
		if (mode == MeasureSpec.EXACTLY)
		{
			nResult = size;
		}
		else
		{
			// Keeps a 176:144 aspect from the last exact width, so 352 gives 288. No AT_MOST limit
			// is applied here. If no exact width has been seen, the height is 0.
			nResult = m_nWidth * 144 / 176;
		}
		
		return nResult;
	}
	
    /**
     * Runs on GLSurfaceView's render thread; each callback hands the GL event to the native
     * player.
     */
    private class SceneRenderer implements GLSurfaceView.Renderer
    {
    	@Override
	    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	    {
	    	NetCore.VPOnNdkSurfaceCreated(m_hPlayer);
	    }

	    @Override
	    public void onSurfaceChanged(GL10 gl, int width, int height) 
	    {
	    	NetCore.VPOnNdkSurfaceChanged(m_hPlayer, width, height);
	    }

	    @Override
	    public void onDrawFrame(GL10 gl)
	    {
	    	NetCore.VPOnNdkDrawFrame(m_hPlayer);
	    }
    }
    
    /**
     * Records into the getPath directory and always returns 0.
     */
    public int startRecordVideo()
	{
		NetCore.VPStartRecordVideo(m_hPlayer, getPath());
		
		return 0;
	}
    
   	public void startLocalPlayback(String strPlaybackPath)
   	{
   		NetCore.VPStartPlayLocalFile(m_hPlayer, strPlaybackPath);
   	}
   	
   	public void stopLocalPlayback()
   	{
   		NetCore.VPStopPlayLocalFile(m_hPlayer);
   	}
   	
   	public String getPath()
	{
		String strPath;
		
		// 判断是否有 SD 卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			// Uses external storage when mounted, otherwise a fixed internal files path. The
			// directory is created if missing and returned without a trailing slash.
			strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WelreRo/local"; 
		}
		else
		{
			Log.d(TAG, "No sd card !");
			strPath = "/data/data/com.welrero/files/WelreRo/local";
		}
		
		File dir = new File(strPath);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		
		return strPath;
	}
   	
   	public void stopRecordVideo()
	{
		NetCore.VPStopRecordVideo(m_hPlayer);
	}

	public void setPtzPreset(int nNum)
	{
		NetCore.VPSetPtzPreset(m_hPlayer, nNum);
	}
	
	public String getTempPath()
	{
		String strPath;
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // 判断是否有 SD 卡
		{
			strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WelreRo/alarm";
		}
		else
		{
			Log.d(TAG, "No sd card !");
			strPath = "/data/data/com.welrero/files/WelreRo/alarm";
		}
		
		File dir = new File(strPath);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		
		// Unlike getPath, this adds a trailing slash, so callers append a bare file name.
		strPath += "/";
		return strPath;
	}
	
	public void startDownLoadVideoFile(int nNum)
	{
		// Both download overloads write to the same Replay.h264 in the alarm directory.
		NetCore.VPStartDownLoadVideoFile(m_hPlayer, nNum, getTempPath() + "Replay.h264");
	}
	
	public void startDownLoadVideoFile(int nNum, int s32Per)
	{
		NetCore.VPStartDownLoadVideoFileEx(m_hPlayer, nNum, getTempPath() + "Replay.h264", s32Per);
	}
	
	public void stopDownLoadVideoFile()
	{
		NetCore.VPStopDownLoadVideoFile(m_hPlayer);
	}
	
	public void fileSeek(int s32FileSeek)
	{
		NetCore.VPFileSeek(m_hPlayer, s32FileSeek);
	}
	
	public void PausePlay()
	{
		NetCore.VPPausePlay(m_hPlayer);
	}
	
	public void ContinuePlay()
	{
		NetCore.VPContinuePlay(m_hPlayer);
	}
	
	public int getVideoWidth()
	{
		return NetCore.VPGetWidth(m_hPlayer);
	}
	
	public int getVideoHeight()
	{
		return NetCore.VPGetHeight(m_hPlayer);
	}

	public Drawable getShotScreenBGR()
	{
		int width = NetCore.VPGetWidth(m_hPlayer);
		int height = NetCore.VPGetHeight(m_hPlayer);
		
		Bitmap btm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
		// Four bytes per pixel matches ARGB_8888: 640 by 480 gives 1,228,800 bytes. The bytes are
		// copied in the order the native call wrote them, and a zero width or height makes
		// createBitmap throw.
		byte s8Pixels[] = new byte[width * height * 4];
		
		NetCore.VPGetShotScreenBGR(m_hPlayer, s8Pixels, s8Pixels.length);
		ByteBuffer buffer = ByteBuffer.wrap(s8Pixels);
		btm.copyPixelsFromBuffer(buffer);

		return new BitmapDrawable(btm);
	}
}
