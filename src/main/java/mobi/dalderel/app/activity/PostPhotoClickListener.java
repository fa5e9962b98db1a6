/*
 * Tapping the header photo opens PhotoActivity, passing only the post id; the listener is set even
 * when the photo is hidden.
 */
package mobi.dalderel.app.activity;

import android.content.Intent;
import android.view.View;

class PostPhotoClickListener
    implements View.OnClickListener
  {
    final PostActivity activity;

    PostPhotoClickListener(PostActivity activity)
    {
      this.activity = activity;
    }

    public void onClick(View view)
    {
      Intent intent = new Intent(this.activity, PhotoActivity.class);
      intent.putExtra("extra_post_id", this.activity.postId);
      this.activity.startActivity(intent);
    }
  }
