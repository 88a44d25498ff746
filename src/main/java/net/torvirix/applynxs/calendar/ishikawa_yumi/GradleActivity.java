package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.os.Bundle;

public class GradleActivity extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
