/*
 * Binds the view fields of ChatActivity. inject looks each view up by its R.id in the given source
 * through ButterKnife's Finder and casts it to the field's type, and reset sets every field back
 * to null.
 */
package mobi.dalderel.app.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;

import mobi.dalderel.app.R;

public class ChatActivity$$ViewInjector {
  /**
   * Each lookup is required, so Finder fails with the quoted field description when the id is
   * absent from source. llSendBlock and llNoMessages are plain View fields and need no cast.
   */
  public static void inject(Finder finder, final ChatActivity target, Object source) {
    target.rvChat = (RecyclerView) finder.findRequiredView(source, R.id.rvChat, "field 'rvChat'");
    target.ivAccess = (ImageView) finder.findRequiredView(source, R.id.ivAccess, "field 'ivAccess'");
    target.etMyMessage = (EditText) finder.findRequiredView(source, R.id.etMyMessage, "field 'etMyMessage'");
    target.btnSendMsg = (Button) finder.findRequiredView(source, R.id.btnSendMsg, "field 'btnSendMsg'");
    target.llSendBlock = finder.findRequiredView(source, R.id.llSendBlock, "field 'llSendBlock'");
    target.llNoMessages = finder.findRequiredView(source, R.id.llNoMessages, "field 'llNoMessages'");
    target.pbLoadingMessages = (ProgressBar) finder.findRequiredView(source, R.id.pbLoadingMessages, "field 'pbLoadingMessages'");
  }

  /**
   * Drops every view reference so the activity no longer holds its views after unbinding.
   */
  public static void reset(ChatActivity target) {
    target.rvChat = null;
    target.ivAccess = null;
    target.etMyMessage = null;
    target.btnSendMsg = null;
    target.llSendBlock = null;
    target.llNoMessages = null;
    target.pbLoadingMessages = null;
  }
}
