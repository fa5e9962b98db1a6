/*
 * Receives the billing helper's setup result for the premium screen and logs a connection message
 * when setup succeeds.
 */
package mobi.dalderel.app.activity;

import android.util.Log;

import mobi.dalderel.app.util.IabHelper;
import mobi.dalderel.app.util.IabResult;

class IabSetupListener implements IabHelper.OnIabSetupFinishedListener {
    final PremiumActivity activity;

    IabSetupListener(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // A failed setup is ignored without any message.
        if(result.isSuccess()) {
            Log.e("Market", "Connected");
        }

    }
}
