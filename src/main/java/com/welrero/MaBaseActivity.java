package com.welrero;

import android.app.Activity;
import android.os.Bundle;

public class MaBaseActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//加入activity列表
		MaApplication.activityList.add(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A destroyed screen leaves the lists, so they hold no finished activity
		MaApplication.activityList.remove(this);
		MaApplication.activityKeepList.remove(this);
	}
}
