/*
 * Binds PremiumActivity's activate button by id through the finder, which requires the view to
 * exist, and reset nulls the field again.
 */
package mobi.dalderel.app.activity;

import android.widget.Button;

import butterknife.ButterKnife;

import mobi.dalderel.app.R;

public class PremiumActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PremiumActivity target, Object source) {
        target.btnActivatePremium = (Button) finder.findRequiredView(source, R.id.btnActivatePremium, "field 'btnActivatePremium'");
    }

    public static void reset(PremiumActivity target) {
        target.btnActivatePremium = null;
    }
}
