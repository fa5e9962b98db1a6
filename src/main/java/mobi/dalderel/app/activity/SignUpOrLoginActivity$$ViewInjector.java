/*
 * Binds and unbinds the activity's total-count text view: inject finds it through the Finder,
 * which fails if the view is absent, and reset clears the field again.
 */
package mobi.dalderel.app.activity;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import mobi.dalderel.app.R;

public class SignUpOrLoginActivity$$ViewInjector {
  public static void inject(Finder finder, final mobi.dalderel.app.activity.SignUpOrLoginActivity target, Object source) {
    target.tvTotalDatingCount = (TextView) finder.findRequiredView(source, R.id.tv_total_dating_count, "field 'tvTotalDatingCount'");
  }

  public static void reset(mobi.dalderel.app.activity.SignUpOrLoginActivity target) {
    target.tvTotalDatingCount = null;
  }
}
