// Stand-in for the PayCards recognizer's ScanCardIntent: Builder(context).build() gives the intent to
// the scanner screen (ScanCardActivity). A scanned Card would come back in the extra
// "RESULT_PAYCARDS_CARD".
package cards.pay.paycardsrecognizer.sdk;

import android.content.Context;
import android.content.Intent;

public final class ScanCardIntent {

    private ScanCardIntent() {
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Intent build() {
            return new Intent(context, ScanCardActivity.class);
        }
    }
}
