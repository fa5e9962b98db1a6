/*
 * inject looks up each required view by its id in the inflated source and casts it into the dialog
 * fragment's package-visible fields, while reset nulls the same three fields so the fragment drops
 * its view references.
 */
package mobi.dalderel.app.fragments;

import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import mobi.dalderel.app.R;

public class NumberPickerDialogFragment$$ViewInjector {
  public static void inject(Finder finder, final NumberPickerDialogFragment target, Object source) {
    target.npFrom = (NumberPicker) finder.findRequiredView(source, R.id.npFrom, "field 'npFrom'");
    target.npTo = (NumberPicker) finder.findRequiredView(source, R.id.npTo, "field 'npTo'");
    target.tvDone = (TextView) finder.findRequiredView(source, R.id.tvDone, "field 'tvDone'");
  }

  public static void reset(NumberPickerDialogFragment target) {
    target.npFrom = null;
    target.npTo = null;
    target.tvDone = null;
  }
}
