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
}
