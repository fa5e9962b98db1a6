/*
 * Queued on the list view by CommentsLoadListener; selects the header-adjusted position, which
 * brings that comment into view.
 */
package mobi.dalderel.app.activity;

class SelectCommentRunnable
    implements Runnable
  {
    final CommentsLoadListener outerListener;
    final int position;

    SelectCommentRunnable(CommentsLoadListener outerListener, int position)
    {
      this.outerListener = outerListener;
      this.position = position;
    }

    public void run()
    {
      outerListener.activity.mListView.setSelection(this.position);
    }
  }
