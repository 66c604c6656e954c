/*
 * Animated search indicator drawn from stacked bitmaps. Each frame is composed on an offscreen
 * bitmap the size of the center image, then scaled to the view's size. start runs a timer that
 * advances a sweep angle and a ring index and requests redraws. While running, onDraw clips the
 * bar image to a growing pie wedge and adds a shadow and one of three rings. stop cancels the
 * timer and redraws the still frame, which has only the center and the bar background.
 */
package com.tech.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.welrero.R;

import java.util.Timer;
import java.util.TimerTask;

public class SearchView extends View {

	private Bitmap m_bmpCenter;
	private Bitmap m_bmpBar;
	private Bitmap m_bmpBarBg;
	private Bitmap m_bmpShadow;
	private Bitmap m_bmpCircle1;
	private Bitmap m_bmpCircle2;
	private Bitmap m_bmpCircle3;

	private Paint m_paint;
	private float m_rotate = 0;
	
	private final String TAG = "welrero_"+getClass().getSimpleName();
	
	Path m_path = new Path();
	private Paint m_paintClear;
	
	/**
	 * Offscreen frame sized from the center image; every layer is drawn into it through m_canvas.
	 */
	private Bitmap m_bmpCanvas = null;
	private Canvas m_canvas = null;
	
	/**
	 * Which of the three ring images is drawn: 0, 1 or 2.
	 */
	private int m_nCircle = 0;
	/**
	 * Width from the last measureWidth call, reused as the height when the height is not exact.
	 */
	private int m_nWidth = 0;
	private boolean m_bIsStop = true;
	private Timer m_timer = null;
	
	int m_nPicWidth = 0;
	int m_nPicHeight = 0;
	
	/**
	 * Whole-image bounds; the sweep arc is drawn on the oval inscribed in it.
	 */
	RectF m_picRectF; // rect of pic
	
	public SearchView(Context context) {
		super(context);
		
		InitView(context);
	}
	
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		InitView(context);
	}
	
	public SearchView(Context context, AttributeSet attrs, int defStyle) {  
		super(context, attrs, defStyle); 
		
		InitView(context);
    }  
	
	private void InitView(Context context){
		
		m_bmpCenter = BitmapFactory.decodeResource(getResources(), R.drawable.search_center);
		m_bmpShadow = BitmapFactory.decodeResource(getResources(), R.drawable.search_shadow);
		m_bmpBar = BitmapFactory.decodeResource(getResources(), R.drawable.search_bar);
		m_bmpBarBg = BitmapFactory.decodeResource(getResources(), R.drawable.search_bar_bg);
		m_bmpCircle1 = BitmapFactory.decodeResource(getResources(), R.drawable.search_circle1);
		m_bmpCircle2 = BitmapFactory.decodeResource(getResources(), R.drawable.search_circle2);
		m_bmpCircle3 = BitmapFactory.decodeResource(getResources(), R.drawable.search_circle3);
		
		// Every layer is drawn at the origin of this frame, so any image larger than the center
		// one is cropped to its size.
		m_bmpCanvas = Bitmap.createBitmap(m_bmpCenter.getWidth(), m_bmpCenter.getHeight(), Bitmap.Config.ARGB_8888);

		m_paint = new Paint();

 		m_paint.setColor(Color.WHITE);
		m_paint.setAntiAlias(true);
		
		m_canvas = new Canvas();
		m_canvas.setBitmap(m_bmpCanvas);
		
		m_paintClear = new Paint();
		m_paintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		m_nPicWidth = m_bmpCenter.getWidth();
		m_nPicHeight = m_bmpCenter.getHeight();

		m_picRectF = new RectF(0, 0, m_nPicWidth, m_nPicHeight);
		
	}
	
	public void start(){
		m_bIsStop = false;
		// A daemon timer, so it does not keep the process alive. The first tick comes after 1000
		// ms, then one every 800 ms. A running one is cancelled first, so starts do not stack.
		if(m_timer != null){
			m_timer.cancel();
		}
		m_timer = new Timer(true);
		m_timer.schedule(new TimerTask(){
			public void run(){
				// Ten degrees per tick, so 36 ticks bring the angle to exactly 360, where the
				// equality test resets it. At 800 ms per tick, one sweep takes about 28.8 s.
				m_rotate += 10.0f;
				if(m_rotate == 360){
					m_rotate = 0;
				}
				
				// The ring index cycles 0, 1, 2, so each ring shows for one tick in three.
				m_nCircle++;
				if(m_nCircle > 2){
					m_nCircle = 0;
				}
				// postInvalidate is used because this runs on the timer thread, not the UI thread.
				postInvalidate();
			}
		}, 1000, 800);
	}
	
	public void stop(){
		m_bIsStop = true;
		if(m_timer != null){
			m_timer.cancel();
			m_timer = null;
		}
		
		// Redraws once more so the still frame replaces the last animated one.
		postInvalidate();
	}
	
	@Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);
        
        // Clears the offscreen frame to transparent so no layers from the previous frame remain.
        m_canvas.drawPaint(m_paintClear);
        m_canvas.drawBitmap(m_bmpCenter, 0, 0, m_paint);
        
		m_canvas.drawBitmap(m_bmpBarBg, 0, 0, m_paint);
		
        if(!m_bIsStop){
			m_canvas.save(); // 保存canvas
			
			m_path.reset(); // 重置path
			// Example: a 200 px center image at 90 degrees gives the wedge (100,100), (200,100),
			// (100,200). That is a quarter turn clockwise, since screen y grows downward.
			m_path.moveTo(m_bmpCenter.getWidth() / 2,m_bmpCenter.getHeight() / 2); // 将锚点移动到圆心
			m_path.lineTo((float) (m_bmpCenter.getWidth() / 2 + m_bmpCenter.getWidth() / 2* Math.cos(0)),(float) (m_bmpCenter.getWidth() / 2 + m_bmpCenter.getWidth() / 2* Math.sin(0))); // 画直线
			m_path.lineTo((float) (m_bmpCenter.getWidth() / 2 + m_bmpCenter.getWidth() / 2* Math.cos((m_rotate * Math.PI / 180))),(float) (m_bmpCenter.getWidth() / 2 + m_bmpCenter.getWidth() / 2* Math.sin((m_rotate * Math.PI / 180)))); // 画直线
			m_path.close(); // 发现Path路径不闭合是无法选取的

			if(m_bmpCenter.getWidth() > 0){
				// The arc from 0 to the current angle rounds off the wedge's outer edge, so the
				// clip is a pie slice that grows with each tick.
				m_path.addArc(m_picRectF, 0, m_rotate);// 裁剪的圆形区域
				m_canvas.clipPath(m_path); // 画圆形区域
				
				m_canvas.drawBitmap(m_bmpBar, 0, 0, m_paint);
				m_canvas.restore(); // 恢复canvas
			}
			
			m_canvas.drawBitmap(m_bmpShadow, 0, 0, m_paint);
			if(m_nCircle == 0){
				m_canvas.drawBitmap(m_bmpCircle1, 0, 0, m_paint);
			}else if(m_nCircle == 1){
				m_canvas.drawBitmap(m_bmpCircle2, 0, 0, m_paint);
			}else if(m_nCircle == 2){
				m_canvas.drawBitmap(m_bmpCircle3, 0, 0, m_paint);
			}
		}
        
        // Skipped until layout gives the view a width; a zero-width view draws nothing.
        if(getWidth() > 0){
	        Bitmap bitmap = resizeBitmap(m_bmpCanvas, getWidth(), getHeight());
	        canvas.drawBitmap(bitmap, 0, 0, m_paint);
        }
    } 
	
	/**
	 * Scales to exactly w by h without keeping the aspect ratio. Example: a 300 x 300 frame drawn
	 * into a 600 x 450 view scales by 2.0 and 1.5. Each call creates a new bitmap.
	 */
	public Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();
	    float scaleWidth = ((float)w / width);
	    float scaleHeight = ((float)h / height);
	    Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleHeight);
	    Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	    return newbmp;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width must be measured first, because a non-exact height copies m_nWidth, which
		// measureWidth sets.
		int nWidth = measureWidth(widthMeasureSpec);
		int nHeight = measureHeight(heightMeasureSpec);
		Log.d(TAG, "onMeasure nWidth = "+nWidth+", nHeight = "+nHeight);
		setMeasuredDimension(nWidth, nHeight);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
			m_nWidth = specSize;
		} else {
			// Any non-exact width, AT_MOST included, comes out as 0, since min(0, size) stays 0.
			result = 0;	
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
			m_nWidth = result;
		}
		return (result);
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;	            
		} else {
			// Example: a width of exactly 400 and a wrap_content height give a 400 x 400 square.
			result = m_nWidth;
		}
		return (result);
	}
}
