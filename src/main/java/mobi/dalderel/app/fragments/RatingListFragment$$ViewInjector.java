/*
 * Binds RatingListFragment's title and my-position TextViews to views found by numeric id in the
 * given source, and reset clears them. A layout missing either view fails at inject time with the
 * field name in the message.
 */
package mobi.dalderel.app.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class RatingListFragment$$ViewInjector {
  public static void inject(Finder finder, final mobi.dalderel.app.fragments.RatingListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558844, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, 2131558846, "field 'tvMyPosition'");
    target.tvMyPosition = (TextView) view;
  }

  /**
   * After this, tvTitle and tvMyPosition are null until the next inject.
   */
  public static void reset(mobi.dalderel.app.fragments.RatingListFragment target) {
    target.tvTitle = null;
    target.tvMyPosition = null;
  }
}
