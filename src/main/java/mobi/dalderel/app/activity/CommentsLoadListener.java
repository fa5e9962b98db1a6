/*
 * Once the comment query finishes, finds the comment whose id came in the launching intent and
 * asks the list to scroll to it.
 */
package mobi.dalderel.app.activity;

import com.parse.ParseQueryAdapter.OnQueryLoadListener;

import java.util.List;

import mobi.dalderel.app.model.FeedItem;

class CommentsLoadListener implements OnQueryLoadListener<FeedItem>
  {
    final PostActivity activity;

    CommentsLoadListener(PostActivity activity)
    {
      this.activity = activity;
    }

    public void onLoading()
    {
    }

    public void onLoaded(List<FeedItem> list, Exception e)
    {
      // A failed or null load leaves the list where it is.
      if ((e != null) || (list == null))
        return;
		
      for (int i = 0; i < list.size(); ++i)
      {
        FeedItem comment = list.get(i);
        // Only the first match is used; if no loaded comment matches, nothing scrolls.
        if (comment.getObjectId().equals(this.activity.commentId))
        {
          // The header occupies list position 0, so comment i sits at list position i + 1.
          activity.mListView.post(new SelectCommentRunnable(this, i + 1));
          return;
        }
      }
    }
  }
