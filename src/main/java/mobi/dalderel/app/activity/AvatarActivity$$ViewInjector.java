/*
 * Binds AvatarActivity's three views by id into its fields, and clears them again on reset.
 * findRequiredView gets each field's name for the error it raises when a view is missing.
 */
package mobi.dalderel.app.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import mobi.dalderel.app.R;

public class AvatarActivity$$ViewInjector {
  public static void inject(Finder finder, final AvatarActivity target, Object source) {
      target.tvNoAvatar = (TextView) finder.findRequiredView(source, R.id.no_avatar, "field 'tvNoAvatar'");
      target.flNoAvatar = (FrameLayout) finder.findRequiredView(source, R.id.no_avatar_layout, "field 'flNoAvatar'");
      target.ivAvatar = (ImageView) finder.findRequiredView(source, R.id.image_avatar, "field 'ivAvatar'");
  }

  /**
   * Sets the fields back to null so the activity holds no view references after reset.
   */
  public static void reset(AvatarActivity target) {
      target.tvNoAvatar = null;
      target.flNoAvatar = null;
      target.ivAvatar = null;
  }
}
