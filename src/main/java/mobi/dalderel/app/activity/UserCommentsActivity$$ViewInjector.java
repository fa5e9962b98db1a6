/*
 * Binds UserCommentsActivity's list: inject looks up the required view by its numeric id through
 * the Finder and stores it in mListView, and reset clears that field again.
 */
package mobi.dalderel.app.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;

public class UserCommentsActivity$$ViewInjector {
  public static void inject(Finder finder, final UserCommentsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558580, "field 'mListView'");
    target.mListView = (ListView) view;
  }

  public static void reset(UserCommentsActivity target) {
    target.mListView = null;
  }
}
