// Stand-in for SimpleZXing's scanner screen (com.acker.simplezxing.activity.CaptureActivity): there is no camera, so it returns RESULT_CANCELED at once.
package com.acker.simplezxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
