/*
 * Applies the result of a premium purchase to the activity's stored premium flag. A failure with
 * response code 7 is treated as owned and opens premium, while other failures are only logged. A
 * success counts only if its SKU matches and the activity verifies it. In that case two analytics
 * events are tagged and premium is granted; otherwise the flag is cleared.
 */
package mobi.dalderel.app.activity;

import android.util.Log;

import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

import mobi.dalderel.app.util.IabHelper;
import mobi.dalderel.app.util.IabResult;
import mobi.dalderel.app.util.Purchase;

class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
    final PremiumActivity activity;

    PurchaseFinishedListener(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if(result.isFailure()) {
            Log.e("Market1", result.getMessage() + result.getResponse());
            // 7: the item is already owned
            if(result.getResponse() == 7) {
                this.activity.prefs.setPremiumBought(true);
                this.activity.goToPremium();
            }

        } else if(purchase.getSku().equals(this.activity.sku) && this.activity.verifyPurchase(purchase)) {
            Log.e("Market1", "buyed");
            Map<String, String> hashMap = new HashMap<>();
            // The account age is stored as text under the lifetime key.
            hashMap.put("lifetime", String.valueOf(activity.compareAccountAge()));
            Localytics.tagEvent("Premium View", hashMap);
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("Item name", "Premoum");
            Localytics.tagEvent("Item Purchased", eventMap, 1L);
            this.activity.prefs.setPremiumBought(true);
            this.activity.goToPremium();
        } else {
            this.activity.prefs.setPremiumBought(false);
        }

    }
}
