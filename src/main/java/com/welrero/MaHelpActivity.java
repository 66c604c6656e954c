/*
 * Builds the help menu screen, whose clickable rows all share one listener that switches on the
 * clicked view's id. Most rows open a help page and finish this screen with a slide animation. The
 * manager rows open MaManagerActivity without an animation, the index rows just finish, and the
 * quit row asks for confirmation in showQuitDialog before shutting the app down.
 */
package com.welrero;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrolix.manage.AppManage;
import com.elrolix.manage.CmsManage;
import com.tech.custom.CustomDialog;
import com.tech.util.ViewUtil;

public class MaHelpActivity extends MaBaseActivity {

	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			// A fresh Intent is built for each click and given its target class in each case; ids
			// without a case, such as layout_help and layout_help2, fall to default and do
			// nothing.
			switch (v.getId()) {
			case R.id.layout_teach:
				intent.setClass(MaHelpActivity.this, MaTeachActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;

			case R.id.layout_wifiResetExplain:
				intent.setClass(MaHelpActivity.this,
						MaWifiResetExplainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;

			case R.id.layout_download:
				intent.setClass(MaHelpActivity.this,
						MaAppDownloadActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;

			case R.id.layout_contactUs:
				intent.setClass(MaHelpActivity.this, MaContactUsActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;

			case R.id.layout_about:
				intent.setClass(MaHelpActivity.this, MaAboutActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;
			case R.id.layout_quit:
				showQuitDialog();
				break;
				
			case R.id.layout_index:
			case R.id.layout_index2:
				finish();
				break;
				
			case R.id.layout_manager:
			case R.id.layout_manager2:
				intent.setClass(MaHelpActivity.this, MaManagerActivity.class);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_help);

		// The tab-bar rows are wired through setViewListener and the menu rows through
		// setViewListenerEx; both attach the same m_clickListener.
		ViewUtil.setViewListener(this, R.id.layout_index2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_index, m_clickListener);
		
		ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
		
		ViewUtil.setViewListener(this, R.id.layout_help, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help2, m_clickListener);
		
		ViewUtil.setViewListenerEx(this, R.id.layout_teach, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_contactUs,
				m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_wifiResetExplain,
				m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_about,
				m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_download,
				m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_quit,
				m_clickListener);
	}

	/**
	 * Builds a confirm dialog where Cancel only closes it. Sure tears things down in this order:
	 * it closes the dialog, calls removeAll on the AppManage singleton and unInit on the CmsManage
	 * singleton, and sends the STOP action to the network service. It then cancels both app
	 * notifications by their MaApplication ids and finally calls exitClient with this activity.
	 */
	public void showQuitDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);

		builder.setTitle(R.string.all_tips);

		builder.setMessage(getString(R.string.all_quit_app_tips));
		builder.setPositiveButton(R.string.all_sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						AppManage.getSingleton().removeAll();
						CmsManage.getSingleton().unInit();
						
						// setPackage limits the STOP action to this app's own package; without it
						// the intent would be implicit, which startService does not accept on
						// recent Android releases.
						startService(new Intent(
								"com.tech.service.NetworkService.STOP").setPackage(getPackageName()));
						NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						nm.cancel(MaApplication.NOTIFICATION_ID);
						nm.cancel(MaApplication.NOTIFICATION_ALARM_ID);

						MaApplication.exitClient(MaHelpActivity.this);
					}
				});

		builder.setNegativeButton(R.string.all_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
