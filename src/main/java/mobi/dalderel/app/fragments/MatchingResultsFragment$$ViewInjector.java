/*
 * Binds the results fragment's view fields to views looked up by id in an inflated layout, and
 * clears them again. inject must run after inflation and before any of these fields is used; reset
 * sets every bound field back to null so the fragment no longer holds the views.
 */
package mobi.dalderel.app.fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import mobi.dalderel.app.R;

public class MatchingResultsFragment$$ViewInjector {
  /**
   * Every lookup is required: finder fails with the quoted field description when an id is absent
   * from source, so a layout lacking any one of these seven ids breaks injection.
   */
  public static void inject(Finder finder, final mobi.dalderel.app.fragments.MatchingResultsFragment target, Object source) {
    target.tvMatchingLabel = (TextView) finder.findRequiredView(source, R.id.tvMatchingLabel, "field 'tvMatchingLabel'");
    target.timerText = (TextView) finder.findRequiredView(source, R.id.timer, "field 'timerText'");
    target.llWrapper = (LinearLayout) finder.findRequiredView(source, R.id.llWrapper, "field 'llWrapper'");
    target.rvMatching = (RecyclerView) finder.findRequiredView(source, R.id.rvMatching, "field 'rvMatching'");
    target.llNoResultsHeader = (LinearLayout) finder.findRequiredView(source, R.id.llNoResultsHeader, "field 'llNoResultsHeader'");
    target.btnExtendedSearch = (Button) finder.findRequiredView(source, R.id.btnExtendedSearch, "field 'btnExtendedSearch'");
    target.btnAlarmNotifSettings = (Button) finder.findRequiredView(source, R.id.btnAlarmNotifSettings, "field 'btnAlarmNotifSettings'");
  }

  public static void reset(mobi.dalderel.app.fragments.MatchingResultsFragment target) {
    target.tvMatchingLabel = null;
    target.timerText = null;
    target.llWrapper = null;
    target.rvMatching = null;
    target.llNoResultsHeader = null;
    target.btnExtendedSearch = null;
    target.btnAlarmNotifSettings = null;
  }
}
