/*
 * Sells a monthly premium subscription through in-app billing. onCreate builds an IabHelper with
 * the stored key and starts its setup asynchronously, reporting to IabSetupListener. Tapping the
 * activate button launches the subscription flow for the "one_month_premium" SKU. The purchase
 * result returns through onActivityResult, which passes it to the helper, and the helper reports
 * to PurchaseFinishedListener. verifyPurchase accepts a purchase only if its payload equals the
 * MD5 value sent at launch.
 */
package mobi.dalderel.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.localytics.android.Localytics;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Calendar;

import mobi.dalderel.app.R;
import mobi.dalderel.app.settings.Prefs;
import mobi.dalderel.app.util.IabHelper;
import mobi.dalderel.app.util.Purchase;

public class PremiumActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.btnActivatePremium)
    Button btnActivatePremium;
    Prefs prefs;
    private IabHelper iabHelper;
    String licenseKey = "MIIBIjANBgkqhkiG9w0BRMAZBNMOBM8STVNUGuUKNFKS2NPD+nlz7KAHa8sca00pKGW8QBHAPD6bZxnNJZ86isHY/9fzdHukKoP9RffT9AeH+I2FxnM7x6fNAFA/s7BoXGGy6nJ+5OzlDqHMRy9veyvPETDxa7LBAPLjPQIGozxlHe2fpReWHpcmId7NbXP4Mbh+LhLKFPLuJedn2ZEBexu7nCzB4Vjdy3AG+mHNIaW8r5TABJpBvTs9YnO8lGryFx3HtPgXOWFFBu02Vmb6HYQc+ounrD9fvQLaHt3KVEip44jHkGjKQDrz4KQq34w4wR4JYasK3EU0EKgWd1Mn/ekNAobHOczaSfHSrznDTJtLftgYtK6FZNeCSOUVBrebpDGXZKPS";
    String sku = "one_month_premium";
    /**
     * This is static, so it is shared by every instance. Only the start overload that takes a post
     * assigns it, and it keeps the last value.
     */
    static ParseObject pendingPost = null;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this overload start the screen from a Context that is not an
     * Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PremiumActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PremiumActivity.class);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, ParseObject post) {
        Intent intent = new Intent(activity, PremiumActivity.class);
        activity.startActivity(intent);
        pendingPost=post;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Localytics.tagEvent("Premium View");
        setContentView(R.layout.activity_premium);
        ButterKnife.inject(this);
        prefs = new Prefs();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Creating the helper before the button is wired means buildConnectionDialog never sees a
        // null iabHelper.
        setupIab();
        btnActivatePremium.setOnClickListener(this);
    }

    private void buildConnectionDialog() {
        // Request code 10001 identifies this flow when the result returns to the helper. The
        // payload is the same MD5 value that verifyPurchase compares against.
        iabHelper.launchSubscriptionPurchaseFlow(PremiumActivity.this, sku, 10001, purchaseListener,
                MainActivity.MD5("aGN0YW1sYWxhaGRpYXNwb3Jh"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 99 finishes the screen, but processing continues below, so the helper still
        // gets the result.
        if (resultCode==99){
            finish();
        }
        Log.d("Premium", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("Premium", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnActivatePremium:
                buildConnectionDialog();
                break;
        }
    }

    public void goToPremium() {
        // Opens the premium matching screen from this one.
        PremiumMatchingActivity.start(this);
    }

    private void setupIab() {
        iabHelper = new IabHelper(PremiumActivity.this, licenseKey);
        iabHelper.enableDebugLogging(false);
        iabHelper.startSetup(new IabSetupListener(this));
    }


    /**
     * This field initializer runs at construction, before onCreate, so the listener exists before
     * any purchase flow is launched.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);

    // compares the account's creation time with the current time
    final int compareAccountAge(){
        // This needs a logged-in user for getCreatedAt. Calendar.compareTo is negative when
        // creation precedes now, so an account created yesterday returns a negative value.
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTime(ParseUser.getCurrentUser().getCreatedAt());
        return date.compareTo(now);
    }

    boolean verifyPurchase(Purchase info) {
        // The payload must equal the value sent at launch; a purchase made with any other payload
        // gives false.
        String payload = info.getDeveloperPayload();
        return payload.equals(MainActivity.MD5("aGN0YW1sYWxhaGRpYXNwb3Jh"));
    }
}
