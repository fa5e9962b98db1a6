/*
 * Binds UserPostsActivity's list: inject looks up the required view by its numeric id through the
 * Finder and stores it in mPostsList, and reset clears that field again.
 */
package mobi.dalderel.app.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;

public class UserPostsActivity$$ViewInjector {
  public static void inject(Finder finder, final UserPostsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558669, "field 'mPostsList'");
    target.mPostsList = (ListView) view;
  }

  public static void reset(UserPostsActivity target) {
    target.mPostsList = null;
  }
}
