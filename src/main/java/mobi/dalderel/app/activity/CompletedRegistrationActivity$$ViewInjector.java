/*
 * Binds CompletedRegistrationActivity's pager and progress bar fields from its layout when
 * ButterKnife.inject runs, and clears them again on reset. Each lookup is required, so a missing
 * view makes inject fail with the field name rather than leave a null.
 */
package mobi.dalderel.app.activity;

import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;

public class CompletedRegistrationActivity$$ViewInjector {
  public static void inject(Finder finder, final mobi.dalderel.app.activity.CompletedRegistrationActivity target, Object source) {
    target.mViewPager = (ViewPager) finder.findRequiredView(source, 2131558557, "field 'mViewPager'");
    target.mQuestionsProgress = (ProgressBar) finder.findRequiredView(source, 2131558556, "field 'mQuestionsProgress'");
  }

  public static void reset(mobi.dalderel.app.activity.CompletedRegistrationActivity target) {
    target.mViewPager = null;
    target.mQuestionsProgress = null;
  }
}
