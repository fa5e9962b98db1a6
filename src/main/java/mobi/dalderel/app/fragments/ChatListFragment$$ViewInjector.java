/*
 * Binds the chat list fragment's two views from a layout by id and clears them again; inject must
 * run after inflation and before either field is read.
 */
package mobi.dalderel.app.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import mobi.dalderel.app.R;

// Generated code from Butter Knife. Do not modify!
public class ChatListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final mobi.dalderel.app.fragments.ChatListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvChatHeaders, "field 'rvChatHeaders'");
    target.rvChatHeaders = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.llNoMessages, "field 'llNoMessages'");
    target.llNoMessages = view;
  }

  /**
   * Nulls both view fields so the fragment no longer holds the inflated views; they stay null
   * until inject runs again.
   */
  public static void reset(mobi.dalderel.app.fragments.ChatListFragment target) {
    target.rvChatHeaders = null;
    target.llNoMessages = null;
  }
}
