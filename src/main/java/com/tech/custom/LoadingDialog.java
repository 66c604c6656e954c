/*
 * Wait dialog in the loadingDialogStyle theme that shows a text message over a partly transparent
 * panel.
 */
package com.tech.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrero.R;

public class LoadingDialog extends Dialog {
	
	private TextView tv_text;
	private String m_strText;
	
	public LoadingDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
	}
	
	private LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Only stored here. The text reaches the view in onCreate, so it must be set before the dialog
	 * is first shown.
	 */
	public void setText(String str){
		m_strText = str;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ma_wait);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_text.setText(m_strText);
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.LinearLayout);
		// 210 of 255, about 82% opaque.
		linearLayout.getBackground().setAlpha(210);
	}
}
