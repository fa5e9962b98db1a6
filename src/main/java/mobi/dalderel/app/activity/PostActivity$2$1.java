package mobi.dalderel.app.activity;

class PostActivity$2$1
    implements Runnable
  {
    final PostActivity$2 outerListener;
    final int position;

    PostActivity$2$1(PostActivity$2 outerListener, int position)
    {
      this.outerListener = outerListener;
      this.position = position;
    }

    /**
     * Posted to the list so the selection runs after the list lays out the loaded rows.
     */
    public void run()
    {
      outerListener.activity.mListView.setSelection(this.position);
    }
  }
