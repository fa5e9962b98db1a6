/*
 * inject finds the city text field and the title label by id in the inflated source and assigns
 * them to the fragment, while reset nulls both so the fragment releases its views.
 */
package mobi.dalderel.app.fragments;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import mobi.dalderel.app.R;

public class PagerCityFragment$$ViewInjector {
  public static void inject(Finder finder, final PagerCityFragment target, Object source) {
    target.mCity = (EditText) finder.findRequiredView(source, R.id.etCity, "field 'mCity'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
  }

  public static void reset(PagerCityFragment target) {
    target.mCity = null;
    target.tvTitle = null;
  }
}
