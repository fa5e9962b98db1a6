/*
 * Fills the seven view fields of PremiumMatchingResultsActivity by looking each one up by id in
 * the given source through the Finder, which requires every view to be present; reset sets the
 * same fields back to null.
 */
package mobi.dalderel.app.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class PremiumMatchingResultsActivity$$ViewInjector {
  /**
   * Must run before any field is used. onCreate reaches it through ButterKnife.inject after
   * setContentView, once the views exist.
   */
  public static void inject(Finder finder, final mobi.dalderel.app.activity.PremiumMatchingResultsActivity target, Object source) {
    target.pbLoading = (ProgressBar) finder.findRequiredView(source, 2131558563, "field 'pbLoading'");
    target.btnSearchParams = (Button) finder.findRequiredView(source, 2131558618, "field 'btnSearchParams'");
    target.llLoading = (LinearLayout) finder.findRequiredView(source, 2131558620, "field 'llLoading'");
    target.tvNoResults = (TextView) finder.findRequiredView(source, 2131558619, "field 'tvNoResults'");
    target.rvMatching = (RecyclerView) finder.findRequiredView(source, 2131558623, "field 'rvMatching'");
    target.activatePremium = (Button) finder.findRequiredView(source, 2131558621, "field 'activatePremium'");
    target.matchingLabel = (TextView) finder.findRequiredView(source, 2131558622, "field 'matchingLabel'");
  }

  /**
   * Clears only the view references; no other state of the activity is touched.
   */
  public static void reset(mobi.dalderel.app.activity.PremiumMatchingResultsActivity target) {
    target.pbLoading = null;
    target.btnSearchParams = null;
    target.llLoading = null;
    target.tvNoResults = null;
    target.rvMatching = null;
    target.activatePremium = null;
    target.matchingLabel = null;
  }
}
