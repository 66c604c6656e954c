/*
 * Shows the splash layout and, after a 1200 ms delay on a main-thread Handler, opens
 * MaLoginActivity. The splash then finishes itself, so Back from login does not return here. The
 * menu callbacks return true without adding or handling any items.
 */
package com.welrero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

public class MaSplashActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_splash);

        final Handler handler = new Handler();
        final Runnable r = new Runnable()
        {
            public void run()
            {
                // Back during the delay finished the splash: the app was left, so no login opens.
                if (MaSplashActivity.this.isFinishing()) return;
                Intent mainIntent = new Intent(MaSplashActivity.this, MaLoginActivity.class);
                MaSplashActivity.this.startActivity(mainIntent);
                MaSplashActivity.this.finish();
            }
        };
        handler.postDelayed(r, 1200);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
}
