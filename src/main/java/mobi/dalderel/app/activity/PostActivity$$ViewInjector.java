/*
 * Binds and unbinds the three views that PostActivity marks with @InjectView. ButterKnife.inject
 * in onCreate reaches inject, which looks up each id in the source and assigns the view, cast to
 * the field's type.
 */
package mobi.dalderel.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;

import mobi.dalderel.app.R;

public class PostActivity$$ViewInjector {
  public static void inject(Finder finder, final PostActivity target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.comment_edit_view, "field 'mCommentView'");
    target.mCommentView = (EditText) view;
    view = finder.findRequiredView(source, R.id.send_comment_btn, "field 'mSendBtn'");
    target.mSendBtn = (Button) view;
  }

  /**
   * Clears the same three fields; they stay null until inject runs again.
   */
  public static void reset(PostActivity target) {
    target.mListView = null;
    target.mCommentView = null;
    target.mSendBtn = null;
  }
}
