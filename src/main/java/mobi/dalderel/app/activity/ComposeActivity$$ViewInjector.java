/*
 * Binds the seven ComposeActivity view fields from its layout when ButterKnife.inject runs in
 * onCreate, and nulls them again on reset. Each view is looked up by id as required. A layout
 * lacking one of them therefore makes inject fail and name the field, instead of leaving a null to
 * surface later in onClick or uploadPhoto. After reset the activity holds no view references.
 */
package mobi.dalderel.app.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;

public class ComposeActivity$$ViewInjector {
  public static void inject(Finder finder, final mobi.dalderel.app.activity.ComposeActivity target, Object source) {
    target.mPostView = (EditText) finder.findRequiredView(source, 2131558558, "field 'mPostView'");
    target.mLinkView = (EditText) finder.findRequiredView(source, 2131558559, "field 'mLinkView'");
    target.mAttachPhotoBtn = (Button) finder.findRequiredView(source, 2131558560, "field 'mAttachPhotoBtn'");
    target.mRemovePhotoBtn = (Button) finder.findRequiredView(source, 2131558561, "field 'mRemovePhotoBtn'");
    target.mPostPhoto = (ImageView) finder.findRequiredView(source, 2131558562, "field 'mPostPhoto'");
    target.mProgressBar = (ProgressBar) finder.findRequiredView(source, 2131558563, "field 'mProgressBar'");
    target.mPublishBtn = (Button) finder.findRequiredView(source, 2131558564, "field 'mPublishBtn'");
  }

  public static void reset(mobi.dalderel.app.activity.ComposeActivity target) {
    target.mPostView = null;
    target.mLinkView = null;
    target.mAttachPhotoBtn = null;
    target.mRemovePhotoBtn = null;
    target.mPostPhoto = null;
    target.mProgressBar = null;
    target.mPublishBtn = null;
  }
}
