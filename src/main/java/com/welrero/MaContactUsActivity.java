package com.welrero;

/**
 * Contact us: how to reach customer service.
 */
public class MaContactUsActivity extends MaHelpPageActivity {
    public MaContactUsActivity()
    {
        super(R.layout.activity_ma_contact_us);
    }
}
