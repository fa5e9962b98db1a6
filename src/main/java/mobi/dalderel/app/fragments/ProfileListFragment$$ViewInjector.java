/*
 * Binds ProfileListFragment's four TextView fields to views looked up by numeric id in the given
 * source, and clears them again. ButterKnife.inject in the fragment routes through inject, and
 * reset drops the references.
 */
package mobi.dalderel.app.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class ProfileListFragment$$ViewInjector {
  public static void inject(Finder finder, final mobi.dalderel.app.fragments.ProfileListFragment target, Object source) {
    View view;
    // The text argument names the field in the error that findRequiredView raises when no view has
    // that id, so a layout missing any entry fails right away.
    view = finder.findRequiredView(source, 2131558838, "field 'tvGeneralInformation'");
    target.tvGeneralInformation = (TextView) view;
    view = finder.findRequiredView(source, 2131558839, "field 'tvDatingForm'");
    target.tvDatingForm = (TextView) view;
    view = finder.findRequiredView(source, 2131558840, "field 'tvSpouseInformation'");
    target.tvSpouseInformation = (TextView) view;
    view = finder.findRequiredView(source, 2131558841, "field 'tvMyPhotos'");
    target.tvMyPhotos = (TextView) view;
  }

  public static void reset(mobi.dalderel.app.fragments.ProfileListFragment target) {
    // After reset, any use of these fields throws NullPointerException until inject runs again.
    target.tvGeneralInformation = null;
    target.tvDatingForm = null;
    target.tvSpouseInformation = null;
    target.tvMyPhotos = null;
  }
}
