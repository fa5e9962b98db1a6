/*
 * Binds SpinnerPagerFragment's spinner, title and answer field to views found by numeric id in the
 * given source, and reset nulls all three. The answer field is bound on both page variants, even
 * though only the text variant shows it.
 */
package mobi.dalderel.app.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class SpinnerPagerFragment$$ViewInjector {
  public static void inject(Finder finder, final mobi.dalderel.app.fragments.SpinnerPagerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558851, "field 'spinnerData'");
    target.spinnerData = (Spinner) view;
    view = finder.findRequiredView(source, 2131558498, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, 2131558847, "field 'etAnswer'");
    target.etAnswer = (EditText) view;
  }

  /**
   * After reset, the three fields are null until the next inject.
   */
  public static void reset(mobi.dalderel.app.fragments.SpinnerPagerFragment target) {
    target.spinnerData = null;
    target.tvTitle = null;
    target.etAnswer = null;
  }
}
