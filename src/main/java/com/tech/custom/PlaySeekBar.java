/*
 * Fixes the range of a SeekBar to 0 to 100 in every constructor path.
 */
package com.tech.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Playback position bar of VideoView. Its progress is a percentage of the file, as the player
 * reports it and as a seek takes it, so the range is fixed at 0 to 100.
 */
public class PlaySeekBar extends SeekBar {
	
	private static final int MAX_PERCENT = 100;
	
	public PlaySeekBar(Context context) {
		super(context);
		init();
	}
	
	public PlaySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PlaySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Called after the super constructor has applied the XML attributes, so any max given in
		// the layout is replaced by 100.
		setMax(MAX_PERCENT);
	}
}
