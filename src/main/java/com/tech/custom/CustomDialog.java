/*
 * Builds confirm dialogs through a Builder that collects the title, message and button texts and
 * listeners, then inflates dialog_ma_base and wires them in create. Anything left unset stays null
 * and its view is hidden, so the same layout serves one-button, two-button and message-only
 * dialogs.
 */
package com.tech.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrero.R;

/**
 * Confirm dialog built from dialog_ma_base: a title, a message and up to two buttons. A button
 * whose text was never set is hidden. The button listeners get this dialog as their
 * DialogInterface and close it themselves.
 */
public class CustomDialog extends Dialog {
	
	/**
	 * Private, so a dialog can only be made through Builder.create, which always applies the
	 * DialogBase style.
	 */
	private CustomDialog(Context context) {
		super(context, R.style.DialogBase);
	}
	
	public static class Builder {
		
		private final String TAG = "Dialog_" + getClass().getSimpleName();
		
		private Context m_context;
		private String m_strTitle;
		private String m_strMessage;
		private String m_strPositiveText;
		private String m_strNegativeText;
		private DialogInterface.OnClickListener m_positiveListener;
		private DialogInterface.OnClickListener m_negativeListener;
		
		public Builder(Context context) {
			m_context = context;
		}
		
		/**
		 * The resource is resolved at once, so the text is fixed when the setter is called, not
		 * when the dialog is created.
		 */
		public Builder setTitle(int resId) {
			m_strTitle = m_context.getString(resId);
			return this;
		}
		
		/**
		 * A null message, like a title that is never set, hides its view in create.
		 */
		public Builder setMessage(String strMessage) {
			m_strMessage = strMessage;
			return this;
		}
		
		public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
			m_strPositiveText = m_context.getString(resId);
			m_positiveListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
			m_strNegativeText = m_context.getString(resId);
			m_negativeListener = listener;
			return this;
		}
		
		/**
		 * Builds a new dialog from what was set so far. The dialog is not shown.
		 */
		public CustomDialog create() {
			// Every call inflates a new layout and makes a new dialog, so one Builder can produce
			// several independent dialogs with the same settings.
			final CustomDialog dialog = new CustomDialog(m_context);
			View layout = LayoutInflater.from(m_context).inflate(R.layout.dialog_ma_base, null);
			
			TextView tvTitle = (TextView) layout.findViewById(R.id.textview_title);
			if (m_strTitle != null) {
				tvTitle.setText(m_strTitle);
			} else {
				tvTitle.setVisibility(View.GONE);
			}
			
			TextView tvMessage = (TextView) layout.findViewById(R.id.message);
			if (m_strMessage != null) {
				tvMessage.setText(m_strMessage);
			} else {
				tvMessage.setVisibility(View.GONE);
			}
			
			// Each button gets its DialogInterface.BUTTON_* constant, which is passed to the
			// listener as its which argument.
			initButton((Button) layout.findViewById(R.id.btn_positive), dialog,
					m_strPositiveText, m_positiveListener, DialogInterface.BUTTON_POSITIVE);
			initButton((Button) layout.findViewById(R.id.btn_negative), dialog,
					m_strNegativeText, m_negativeListener, DialogInterface.BUTTON_NEGATIVE);
			
			dialog.setContentView(layout);
			Log.d(TAG, "create() title = " + m_strTitle);
			return dialog;
		}
		
		/**
		 * A button without text is hidden. A button without a listener just closes the dialog.
		 */
		private void initButton(Button button, final CustomDialog dialog, String strText,
				final DialogInterface.OnClickListener listener, final int nWhich) {
			if (strText == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(strText);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, nWhich);
					} else {
						// With no listener, a button just cancels the dialog, which also fires any
						// OnCancelListener set on it.
						dialog.cancel();
					}
				}
			});
		}
	}
}
