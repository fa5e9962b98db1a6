/*
 * Checks that pressing the premium button while payment fails records no purchase and starts
 * nothing, and that once IabHelper.paidForTests is true the purchase is saved in Prefs and
 * PremiumMatchingActivity is started.
 */
package mobi.dalderel.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.PremiumActivity;
import mobi.dalderel.app.activity.PremiumMatchingActivity;
import mobi.dalderel.app.settings.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {

    /**
     * paidForTests is static, so it is reset after each test to keep later tests in the same
     * process unpaid.
     */
    @After
    public void unpaid() {
        IabHelper.paidForTests = false;
    }

    @Test
    public void unpaidKeepsTheLimitsAndPaidIsRecorded() throws Exception {
        // A signed-up user must exist before the premium screen opens.
        Backend.signUp("gender", 1, "firstName", "Karim");
        Application app = RuntimeEnvironment.getApplication();
        PremiumActivity.start(app);
        // The activity is built from the intent that start() just recorded, so it gets the same
        // extras.
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        premium.findViewById(R.id.btnActivatePremium).performClick();
        // The purchase result is handled in posted work, so the main looper is drained before
        // asserting.
        shadowOf(premium.getMainLooper()).idle();
        assertFalse(new Prefs().isPremiumBought());
        // Null means no activity was started by the failed purchase.
        assertNull(shadowOf(app).getNextStartedActivity());

        IabHelper.paidForTests = true;
        premium.findViewById(R.id.btnActivatePremium).performClick();
        shadowOf(premium.getMainLooper()).idle();
        assertTrue(new Prefs().isPremiumBought());
        assertEquals(PremiumMatchingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
