/*
 * Binds five view fields of a FeedFragment to views found by resource id in a source object, and
 * clears them again. inject looks each view up through the Finder as required, casts it to the
 * field's type and stores it on the target.
 */
package mobi.dalderel.app.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;

public class FeedFragment$$ViewInjector {
  public static void inject(Finder finder, final FeedFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558563, "field 'mProgress'");
    target.mProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, 2131558766, "field 'mStickyHeader'");
    target.mStickyHeader = view;
    view = finder.findRequiredView(source, 2131558919, "field 'mComposePost'");
    target.mComposePost = (Button) view;
    view = finder.findRequiredView(source, 2131558920, "field 'mComposePhotoPost'");
    target.mComposePhotoPost = (Button) view;
    view = finder.findRequiredView(source, 2131558765, "field 'rvPosts'");
    target.rvPosts = (RecyclerView) view;
  }

  /**
   * Sets the same five fields back to null, so the fragment holds no views until inject runs
   * again.
   */
  public static void reset(FeedFragment target) {
    target.mProgress = null;
    target.mStickyHeader = null;
    target.mComposePost = null;
    target.mComposePhotoPost = null;
    target.rvPosts = null;
  }
}
