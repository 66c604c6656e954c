/*
 * A two-state slide switch drawn from an on background, an off background and a thumb bitmap.
 * onTouch tracks the finger's x in m_localNowX during a drag and decides the on/off state on
 * release or cancel. It notifies the registered listener only when that state changes, then
 * invalidates so onDraw repaints. onDraw picks the background from m_localNowX and puts the thumb
 * under the finger or at one end, kept inside the background width. setCheck sets the state from
 * code without a callback.
 */
package com.tech.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welrero.R;

public class SlipButton extends View implements View.OnTouchListener
{
	/**
	 * Receives the new state after a touch gesture flips the switch; setCheck does not call it.
	 */
	public interface OnChangedListener
	{
		void OnChanged(View v, boolean bIsChecked);
	}
		
	private Bitmap m_bmpOnBg;
	private Bitmap m_bmpOffBg;
	private Bitmap m_bmpThumb;

	private Rect m_rectThumbOn;
	private Rect m_rectThumbOff;

	/**
	 * The on/off state. It is set on release or cancel and by setCheck, and isSelect returns it.
	 */
	private boolean m_bIsSelect = false;
	/**
	 * True from an accepted touch down until release or cancel. While it is true, the thumb
	 * follows the finger.
	 */
	private boolean m_bIsSlip = false;
	/**
	 * Set by setCheck and read once by the next onDraw, which then clears it.
	 */
	private boolean m_bIsChecked;
	private float m_localDownX;
	/**
	 * Latest finger x in view pixels. onDraw shows the on background when it is at least half the
	 * background width.
	 */
	private float m_localNowX;
	
	private boolean m_bIsListener = false;
	private OnChangedListener m_onChangedListener;
	
	public SlipButton(Context context, AttributeSet atts, int defStyle)
	{
		super(context, atts, defStyle);
		init();
	}
	
	public SlipButton(Context context, AttributeSet atts)
	{
		super(context, atts);
		init();
	}
	
	public SlipButton(Context context)
	{
		super(context);
		init();
	}
	
	private void init()
	{
		m_bmpOnBg = BitmapFactory.decodeResource(getResources(), R.drawable.skin_slip_on_bg);
		m_bmpOffBg = BitmapFactory.decodeResource(getResources(), R.drawable.skin_slip_off_bg);
		m_bmpThumb = BitmapFactory.decodeResource(getResources(), R.drawable.skin_slib_thumb_on);
		
		// m_rectThumbOff sits at the left edge and m_rectThumbOn at the right edge. With a
		// background 100 wide and a thumb 40 wide, the right rect starts at 60.
		m_rectThumbOff = new Rect(0, 0, m_bmpThumb.getWidth(), m_bmpThumb.getHeight());
		m_rectThumbOn = new Rect(m_bmpOffBg.getWidth() - m_bmpThumb.getWidth(), 0, m_bmpOffBg.getWidth(), m_bmpThumb.getHeight());

		setOnTouchListener(this);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
				
		float left_slip;
		// With a background 100 wide, a finger x of 49 shows the off background and 50 shows the
		// on one.
		if (m_localNowX < (m_bmpOnBg.getWidth() / 2))
		{
			left_slip = m_localNowX - (m_bmpThumb.getWidth() / 2);
			
			canvas.drawBitmap(m_bmpOffBg, 0, 0, null);
		}
		else
		{
			left_slip = m_bmpOnBg.getWidth() - (m_bmpThumb.getWidth() / 2);		
			
			canvas.drawBitmap(m_bmpOnBg, 0, 0, null);
		}

		float left;
		if (m_bIsSlip)
		{
			// During a drag the thumb is centred under the finger: with a thumb 40 wide, x 70
			// gives left 50. Past the right edge, left becomes the background width minus half a
			// thumb, and the clamp below pulls it back.
			if (m_localNowX >= m_bmpOnBg.getWidth())
			{
				left = m_bmpOnBg.getWidth() - (m_bmpThumb.getWidth() / 2);
			}
			else if (m_localNowX < 0)
			{
				left = 0;
			}
			else
			{
				left = m_localNowX - (m_bmpThumb.getWidth() / 2);
			}
		}
		else
		{
			// Outside a drag the thumb rests at one end. The selected state also paints the on
			// background over whatever was drawn above.
			if (m_bIsSelect)
			{
				left = m_rectThumbOn.left;
				canvas.drawBitmap(m_bmpOnBg, 0, 0, null);
			}
			else
			{
				left = m_rectThumbOff.left;
			}
		}
		
		// setCheck(true) overrides the touch state for one frame. The flag is then cleared, so
		// later frames follow m_bIsSelect.
		if (m_bIsChecked)
		{
			canvas.drawBitmap(m_bmpOnBg, 0, 0, null);
			left = m_rectThumbOn.left;
			m_bIsChecked = !m_bIsChecked;
		}
		
		// Keeps the thumb inside the background: with widths 100 and 40, left is clamped to 0 to
		// 60.
		if (left < 0)
		{
			left = 0;
		}
		else if (left > m_bmpOnBg.getWidth() - m_bmpThumb.getWidth())
		{
			left = m_bmpOnBg.getWidth() - m_bmpThumb.getWidth();	
		}
		
		canvas.drawBitmap(m_bmpThumb, left, 0, null);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// A down past the background's right or bottom edge is not consumed and starts no
				// drag.
				if (event.getX() > m_bmpOnBg.getWidth() 
					|| event.getY() > m_bmpOnBg.getHeight())
				{
					return false;
				}
				
				m_bIsSlip = true;
				m_localDownX = event.getX();
				m_localNowX = m_localDownX;
				
				break;
				
			case MotionEvent.ACTION_MOVE:
				m_localNowX = event.getX();

				break;
				
			case MotionEvent.ACTION_UP:
			{
				m_bIsSlip = false;
				boolean bLastSelect = m_bIsSelect;
				// A release at or past the midpoint turns the switch on and sets m_localNowX to
				// background width minus half a thumb (80 for 100 and 40). Otherwise the switch
				// turns off and the last tracked x moves left by half a thumb.
				if (event.getX() >= (m_bmpOnBg.getWidth() / 2))
				{
					m_localNowX = m_bmpOnBg.getWidth() - (m_bmpThumb.getWidth() / 2);
					m_bIsSelect = true;
				}
				else
				{
					m_localNowX = m_localNowX - m_bmpThumb.getWidth() / 2;
					m_bIsSelect = false;
				}
				
				// Only real changes reach the listener: an on switch released on the right side
				// gives no callback.
				if (m_bIsListener && bLastSelect != m_bIsSelect)
				{
					m_onChangedListener.OnChanged(this, m_bIsSelect);	
				}
				
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			{
				// On cancel the last tracked position decides the state
				m_bIsSlip = false;
				boolean bLastSelect = m_bIsSelect;
				if (m_localNowX >= (m_bmpOnBg.getWidth() / 2))
				{
					m_localNowX = m_bmpOnBg.getWidth() - (m_bmpThumb.getWidth() / 2);
					m_bIsSelect = true;
				}
				else
				{
					m_localNowX = m_localNowX - m_bmpThumb.getWidth() / 2;
					m_bIsSelect = false;
				}
				
				if (m_bIsListener && bLastSelect != m_bIsSelect)
				{
					m_onChangedListener.OnChanged(this, m_bIsSelect);	
				}
				
				break;
			}

			default:
				break;
		}
		
		// Each event handled here schedules a redraw. Returning true consumes the event.
		invalidate();
		
		return true;
	}
	
	public void SetOnChangedListener(OnChangedListener l)
	{
		m_bIsListener = true;
		m_onChangedListener = l;
	}
	
	/**
	 * This changes the state without notifying the listener. The finger position that picks the
	 * background is moved to the state's side, as a release there would leave it.
	 */
	public void setCheck(boolean bIsChecked)
	{
		m_bIsChecked = bIsChecked;
		m_bIsSelect = bIsChecked;
		m_localNowX = bIsChecked ? m_bmpOnBg.getWidth() - (m_bmpThumb.getWidth() / 2) : 0;
		invalidate();
	}
	
	public boolean isSelect()
	{
		return m_bIsSelect;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(measureWidth(widthMeasureSpec), 
				measureHeight(heightMeasureSpec));
	}
	
	private int measureWidth(int measureSpec)
	{
		int nResult = 0;
		
		int mode = MeasureSpec.getMode(measureSpec);
		int width = MeasureSpec.getSize(measureSpec);
		
		// EXACTLY takes the parent's size. AT_MOST caps the bitmap width by the limit (bitmap 100,
		// limit 80 gives 80). UNSPECIFIED takes the bitmap width.
		if (mode == MeasureSpec.EXACTLY)
		{
			nResult = width;
		}
		else
		{
			nResult = m_bmpOnBg.getWidth();
			if (mode == MeasureSpec.AT_MOST)
			{
				nResult = Math.min(nResult, width);
			}
		}
		
		return nResult;
	}
	
	private int measureHeight(int measureSpec)
	{
		int nResult = 0;
		
		int mode = MeasureSpec.getMode(measureSpec);
		int height = MeasureSpec.getSize(measureSpec);
		
		if (mode == MeasureSpec.EXACTLY)
		{
			nResult = height;
		}
		else
		{
			nResult = m_bmpOnBg.getHeight();
			if (mode == MeasureSpec.AT_MOST)
			{
				nResult = Math.min(nResult, height);
			}
		}
		
		return nResult;
	}
}
