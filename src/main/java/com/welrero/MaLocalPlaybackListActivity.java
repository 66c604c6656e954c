/*
 * Lists the entries of a local recordings folder and lets the user open or delete them. onCreate
 * lists WelreRo/local on external storage, falls back to the app's files path when that listing
 * fails, and builds one StructImageText per entry for MaLocalPlaybackAdapter. Tapping an entry
 * opens MaLocalPlaybackActivity with its path, its name and a half-size preview. A long press, or
 * the adapter callback with what 0, deletes one entry from disk and from the list. The delete
 * button clears the list and removes the whole folder through the recursive deleteFolder.
 */
package com.welrero;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elrolix.adapter.MaLocalPlaybackAdapter;
import com.tech.custom.CallBackListener;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructImageText;
import com.tech.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaLocalPlaybackListActivity extends MaBaseActivity
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	ListView m_lvPlayback;
	/**
	 * The rows shown by the adapter; click, long-click and callback positions index into it, so
	 * each removal is followed by notifyDataSetChanged.
	 */
	List<StructImageText> m_listStructImageText;
	MaLocalPlaybackAdapter m_localPlaybackAdapter = null;
	// The folder the list was read from, which delete-all removes.
	File m_filePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_local_list);
		
		Log.d(TAG, "onCreate()");
		
		m_lvPlayback = (ListView)findViewById(R.id.lv_playback);
		
		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.btn_del, m_clickListener);
		
		File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WelreRo/local");
		File files[] = filePath.listFiles();
		// listFiles returns null when the path is not a readable directory, for example when the
		// folder does not exist, and that triggers the fallback folder.
		if (null == files)
		{
			filePath = new File("/data/data/com.welrero/files/WelreRo/local");
			files = filePath.listFiles();
		}
		// Keeps whichever folder was tried last, even when its listing was null as well.
		m_filePath = filePath;
		
		m_listStructImageText = new ArrayList<StructImageText>();
		
		if (null == files)
		{
			// Returning here leaves m_localPlaybackAdapter null and the list empty, which is why
			// delete-all and onDestroy check the adapter for null.
			return;
		}
		
		for (int i = 0; i < files.length; i++)
		{
			File file = files[i];
			// Each entry, file or subfolder, keeps its full path and name, in the order listFiles
			// gives them, which is not sorted.
			StructImageText stImageText = new StructImageText(file.getPath().toString(), file.getName().toString());
			m_listStructImageText.add(stImageText);
		}
		
		Log.d(TAG, "m_listStructImageText.size() = " + m_listStructImageText.size());
		
		m_localPlaybackAdapter = new MaLocalPlaybackAdapter(this, m_listStructImageText, m_lvPlayback);
		m_lvPlayback.setAdapter(m_localPlaybackAdapter);
		m_lvPlayback.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
            	Log.d(TAG, "position = " + position);
            	Intent intent = new Intent();
            	intent.setClass(MaLocalPlaybackListActivity.this, MaLocalPlaybackActivity.class);
            	
            	// The preview is looked up in the adapter by path; a null result counts as a bad
            	// video, and the player is not opened.
            	Drawable drawable = m_localPlaybackAdapter.getDrawable(m_listStructImageText.get(position).getImagePath());
            	if(null == drawable)
            	{
            		Toast.makeText(MaLocalPlaybackListActivity.this, getString(R.string.video_bad),Toast.LENGTH_SHORT).show();
            	}
            	else
            	{
            		BitmapDrawable bd = (BitmapDrawable) drawable;
 					Bitmap bitmap = bd.getBitmap();
 					
 					// 将Bitmap设定到Bundle
 					Bundle bundle = new Bundle();
 					bundle.putString("PATH", m_listStructImageText.get(position).getImagePath());
 					bundle.putString("NAME", m_listStructImageText.get(position).getText());
 					// The preview is scaled to half on each side, so 640x480 becomes 320x240,
 					// which keeps the bitmap in the intent small.
 					bundle.putParcelable("BITMAP", small(bitmap));
 					intent.putExtras(bundle);
 					startActivity(intent);
 					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            	}
            }
        });
		
		m_localPlaybackAdapter.setCallBackListener(new CallBackListener()
		{
			public void onVideoCallBack(int what, int num, String string)
			{
				// The adapter sends what 0 to ask for deletion of row num; any other value is
				// ignored.
				if(0 == what)
				{
					Log.d(TAG, "path = " + m_listStructImageText.get(num).getImagePath());
					File file = new File(m_listStructImageText.get(num).getImagePath());
					deleteFolder(file);
					m_listStructImageText.remove(m_listStructImageText.get(num));
					m_localPlaybackAdapter.notifyDataSetChanged();
				}
			}
		});
		
		m_lvPlayback.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				showDelDialog(position);
				return true;
			}
        });
	}
	
	 /**
	  * Returns a new bitmap scaled by 0.5 on both axes with filtering on; the input is left as it
	  * is.
	  */
	 private static Bitmap small(Bitmap bitmap) 
	 {  
		  Matrix matrix = new Matrix();  
		  matrix.postScale(0.5f,0.5f); //长和宽放大缩小的比例
		  return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);  
	 }
	 
	//删除影像
	public void showDelDialog(final int s32Pos)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(getString(R.string.all_tips_delete));
		builder.setPositiveButton(R.string.all_sure,new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The dialog is closed first. Then the entry at the position captured when the
				// dialog was built is removed from disk and from the list.
				dialog.cancel();
				
				Log.d(TAG, "path = " + m_listStructImageText.get(s32Pos).getImagePath());
				File file = new File(m_listStructImageText.get(s32Pos).getImagePath());
				deleteFolder(file);
				m_listStructImageText.remove(m_listStructImageText.get(s32Pos));
				m_localPlaybackAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(R.string.all_cancel,new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				dialog.cancel();
			}
		});
		  
		builder.create().show();
	}
	
	//删除全部影像
	public void showDelDialog()
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(getString(R.string.all_tips_all_delete));
		builder.setPositiveButton(R.string.all_sure,new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The rows are cleared before notifying the adapter, so the list shows as empty
				// before the files are removed.
				m_listStructImageText.clear();
				if (null != m_localPlaybackAdapter)
				{
					m_localPlaybackAdapter.notifyDataSetChanged();
				}
				
				// deleteFolder removes the local folder itself as well, not just its contents.
				deleteFolder(m_filePath);
				
				dialog.cancel();
			}
		});
		builder.setNegativeButton(R.string.all_cancel,new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				dialog.cancel();
			}
		});
		  
		builder.create().show();
	}
	
	/**
	 * Deletes a file, or a folder after first deleting its contents depth-first. It returns true
	 * when the path does not exist, and otherwise the result of the final delete; failures on
	 * children are not returned, but an undeletable child leaves its folder non-empty, so that
	 * folder's own delete then fails.
	 */
	public static boolean deleteFolder(File file) 
	{
        if (file.exists()) 
        {
            if (file.isFile()) 
            {
                return file.delete();
            } 
            else if (file.isDirectory()) 
            {
                File[] files = file.listFiles();
                
                if (null != files)
                {
                    for (int i = 0; i < files.length; i++) 
                    {
                        deleteFolder(files[i]);
                    }
                }
            }
            
            // A folder can only be removed once it is empty, which is why its children are deleted
            // before this call.
            boolean isSuccess = file.delete();
            if (!isSuccess) 
            {
                return false;
            }
        }
        return true;
    }
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back key event finishes the screen; repeats from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		
		return false;
	}
	
	@Override
	protected void onDestroy() 
	{
		Log.d(TAG, "onDestory()");
		// The adapter exists only when a folder could be listed in onCreate.
		if (null != m_localPlaybackAdapter)
		{
			m_localPlaybackAdapter.destroy();
		}
		
		super.onDestroy();
	}
	
	public final View.OnClickListener m_clickListener = new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			Intent intent = new Intent();
			
			switch (view.getId()) 
			{
				case R.id.btn_back:
				{
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
				break;
				
				case R.id.btn_del:
				{
					// Asks for confirmation before anything is deleted; cancel leaves both the
					// list and the files unchanged.
					showDelDialog();
				}
				break;
				
				default:
					break;
			}
		}
	};
}
