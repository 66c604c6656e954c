package com.welrero;

/**
 * App download: where to get the app for Android and for iOS.
 */
public class MaAppDownloadActivity extends MaHelpPageActivity {
    public MaAppDownloadActivity()
    {
        super(R.layout.activity_ma_app_download);
    }
}
