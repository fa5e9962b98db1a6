/*
 * Binds the country fragment's spinner and toolbar title from an inflated view by id, where
 * findRequiredView fails if either view is absent, and reset nulls both fields again.
 */
package mobi.dalderel.app.fragments;

import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.dalderel.app.R;

public class PagerCountryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PagerCountryFragment target, Object source) {
    target.mCountry = (Spinner) finder.findRequiredView(source, R.id.mc_country, "field 'mCountry'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'tvTitle'");
  }

  public static void reset(PagerCountryFragment target) {
    target.mCountry = null;
    target.tvTitle = null;
  }
}
