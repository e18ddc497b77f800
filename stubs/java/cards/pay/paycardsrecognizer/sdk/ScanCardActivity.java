// Stand-in for the PayCards recognizer's scanner screen. Scanning needs the camera and the
// recognizer, which this build lacks, so it closes at once with RESULT_CANCELED.
package cards.pay.paycardsrecognizer.sdk;

import android.app.Activity;
import android.os.Bundle;

public class ScanCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
