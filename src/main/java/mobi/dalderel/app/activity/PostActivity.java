/*
 * Shows one post with its comments and lets the reader rate, comment on, share, edit or delete it.
 * onCreate reads the post id and options from the launching intent and loads the post in the
 * background. PostLoadCallback then stores it, builds the comments adapter, inflates the post as a
 * list header and attaches the adapter, so most members expect post to be set. Small listener
 * classes in the same package read and write this activity's package-private fields and call back
 * into it. Sharing goes to Facebook, VK, OK or a chooser according to Prefs, and the activity
 * itself receives the share outcome.
 */
package mobi.dalderel.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKUIHelper;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

import mobi.dalderel.app.R;
import mobi.dalderel.app.adapter.CommentsAdapter;
import mobi.dalderel.app.adapter.SortOrder;
import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.settings.Prefs;
import mobi.dalderel.app.util.Constants;
import mobi.dalderel.app.util.RoundedRectTransformation;
import mobi.dalderel.app.util.SocialSharing;

public class PostActivity extends BaseActivity implements View.OnClickListener, CommentsAdapter.DeleteCommentCallback, SocialSharing.OnSocialSharedListener {
    /**
     * These header views are null until addPostHeader runs after the post has loaded.
     */
    Button positiveRatingButton;
    Button negativeRatingButton;

    TextView ratingCountView;
    TextView postTextView;
    ImageView photoView;
    TextView dateView;
    TextView linkView;
    TextView commentCountView;

    ImageView shareButton;
    /**
     * Built in createCommentsAdapter and null while the post is loading.
     */
    CommentsAdapter commentsAdapter;
    /**
     * Set in addPostHeader; onPrepareOptionsMenu treats null as "not the current user".
     */
    String authorId;
    String postId;
    /**
     * The current user's rating from the intent: 1 positive, 2 negative. Any other value, 0 by
     * default, leaves both buttons in their layout colors.
     */
    private int ratingType;
    @InjectView(R.id.listView) ListView mListView;
    @InjectView(R.id.comment_edit_view) EditText mCommentView;
    @InjectView(R.id.send_comment_btn) Button mSendBtn;
    Post post;
    private SortOrder sortOrder;
    private int positiveColor;
    private int negativeColor;
    private Prefs prefs;
    /**
     * When non-empty, the list scrolls to this comment once the comments load.
     */
    String commentId;
    /**
     * Read from the current user's superUser flag; it opens the options menu on other users'
     * posts.
     */
    private boolean superUser;

    private int shareIconRes;

    /**
     * Used by the share callbacks and VkShareListener to post.
     */
    SocialSharing socialSharing;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        // Must come before any use of mListView, mCommentView or mSendBtn, including
        // setupListeners below.
        ButterKnife.inject(this);
        prefs = new Prefs();
        positiveColor = getResources().getColor(R.color.rating_positive);
        negativeColor = getResources().getColor(R.color.rating_negative);

        postId = getIntent().getStringExtra("extra_post_id");
        commentId = getIntent().getStringExtra("extra_comment_id");
        sortOrder = (SortOrder) getIntent().getSerializableExtra("sort_order");
        ratingType = getIntent().getIntExtra("extra_post_rating_type", 0);

        // Facebook is checked before OK, so it wins when both are set; a VK preference gets the
        // generic share icon.
        if (prefs.viaFacebook())
            shareIconRes = R.drawable.ic_facebook;
		else if (prefs.viaOK())
            shareIconRes = R.drawable.ic_ok;
		else shareIconRes = R.drawable.ic_share;
        // Dereferenced directly, so the screen requires a logged-in Parse user.
        superUser = ParseUser.getCurrentUser().getBoolean("superUser");

        socialSharing = new SocialSharing(this);
        ParseQuery<Post> query = Post.getQuery();
        // Includes the author so the header can read the author's fields without another fetch.
        query.include("author");
        query.getInBackground(postId, new PostLoadCallback(this));

        setupListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        // VKUIHelper receives onResume, onDestroy and onActivityResult from this activity.
        VKUIHelper.onResume(this);
        // When the caller passed click_position, the launching intent, with all its extras, is
        // returned as a RESULT_OK result.
        if (getIntent().getIntExtra("click_position", -1) != -1)
        setResult(Activity.RESULT_OK, getIntent());
    }

    /**
     * Called by PostLoadCallback after post is set. The last constructor argument is true only
     * when the current user wrote the post.
     */
    final void createCommentsAdapter(){
        ParseUser author = post.getAuthor();
        String currentUserId = ParseUser.getCurrentUser().getObjectId();
        if (author != null)
            if (author.getObjectId().equals(currentUserId)) {
                commentsAdapter = new CommentsAdapter(this, postId, this, true);
            } else {
                commentsAdapter = new CommentsAdapter(this, postId, this, false);
            }

        if (!TextUtils.isEmpty(commentId)) {
            // scrolls the list to the comment passed in the intent once comments are loaded
            commentsAdapter.addOnQueryLoadListener(new CommentsLoadListener(this));
        }
    }

    private void setupListeners() {
        mCommentView.setOnClickListener(new CommentFieldClickListener(this));

        mSendBtn.setOnClickListener(new SendCommentListener(this));


    }

    /**
     * Fills the feed item layout from post and adds it as the list header. PostLoadCallback calls
     * it after createCommentsAdapter and before setAdapter.
     */
    final void addPostHeader() {
        // Passing the list as parent with attachToRoot false gives the view the list's layout
        // params without adding it yet.
        View v = LayoutInflater.from(this).inflate(R.layout.feed_item, mListView, false);
        positiveRatingButton = (Button) v.findViewById(R.id.post_like_btn);
        negativeRatingButton = (Button) v.findViewById(R.id.post_dislike_btn);

        ratingCountView = (TextView) v.findViewById(R.id.post_rating_count);
        postTextView = (TextView) v.findViewById(R.id.post_text);
        String postTextString = post.getText();

        postTextView.setText(postTextString);

        shareButton = (ImageView) v.findViewById(R.id.activity_shared);
        shareButton = (ImageView) v.findViewById(R.id.activity_shared);
        shareButton.setImageResource(shareIconRes);

        shareButton.setOnClickListener(this);

        photoView = (ImageView)  v.findViewById(R.id.photo);
        photoView.setOnClickListener(new PostPhotoClickListener(this));
        ParseFile photoFile = post.getParseFile("photo");
        // The photo shows only when the file exists and has a non-empty URL; otherwise it is GONE
        // and takes no space.
        if (photoFile != null) {
            if (!TextUtils.isEmpty(photoFile.getUrl())) {
                photoView.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load(photoFile.getUrl())
                        .transform(new RoundedRectTransformation(16, 0).setContext(this))
                        .into(photoView);
            } else
                photoView.setVisibility(View.GONE);
        } else
            photoView.setVisibility(View.GONE);

        final TextView authorView = (TextView) v.findViewById(R.id.author);
        // The full name shows at once; the nationality is fetched in the background and added
        // once it arrives. An author without one, or a failed fetch, leaves only the name.
        ParseObject country = (ParseObject) post.getAuthor().get("nationality_id");
        authorView.setText(post.getAuthor().getString("fullName"));
        if (country != null)
            country.fetchIfNeededInBackground(new AuthorNationalityCallback(this, authorView));
        authorView.setOnClickListener(this);
        // invalidateOptionsMenu reruns onPrepareOptionsMenu now that authorId is known, so the
        // author sees the options item.
        authorId = post.getAuthor().getObjectId();
        invalidateOptionsMenu();

        dateView = (TextView) v.findViewById(R.id.post_date);

        // Day, full month name, then 24-hour time, with month names from the device's default
        // locale.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMMM, в HH:mm");
        String dateText = dateFormatter.format(post.getCreatedAt());

        dateView.setText(dateText);
        commentCountView = (TextView) v.findViewById(R.id.post_comment_count);
        commentCountView.setText(formatCommentCount(post.getCommentCount()));
        commentCountView.setOnClickListener(new CommentCountClickListener(this));

        View horizontalDivider = v.findViewById(R.id.horizontal_divider);
        linkView = (TextView) v.findViewById(R.id.post_link) ;
        // The link and its divider show or hide together, shown only for a non-empty link.
        if (!TextUtils.isEmpty(post.getLink())) {
            horizontalDivider.setVisibility(View.VISIBLE);
            linkView.setVisibility(View.VISIBLE);
            linkView.setText(post.getLink());
        } else {
            horizontalDivider.setVisibility(View.GONE);
            linkView.setVisibility(View.GONE);
        }

        // The initial look comes from the intent's rating type and the post's stored rating.
        updateRatingUi(ratingType, post.getRating());

        // Type 1 is positive and 2 negative, the same values updateRatingUi switches on.
        positiveRatingButton.setOnClickListener(new RatingClickListener(this, postId, 1));
        negativeRatingButton.setOnClickListener(new RatingClickListener(this, postId, 2));

        // Before API 19, addHeaderView must run before setAdapter; PostLoadCallback's call order
        // keeps that.
        mListView.addHeaderView(v);

        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * Shows the count and marks the chosen side. The chosen button and the count take its color
     * and that button is disabled, so only the other rating can be sent; the other button turns
     * gray and is enabled. Any type but 1 or 2 updates only the number. Example: type 2, count -3
     * shows "-3" in the negative color with the dislike button disabled.
     */
    final void updateRatingUi(int ratingType, int ratingCount) {
        ratingCountView.setText(ratingCount + "");

        switch (ratingType) {
            case 1:
                positiveRatingButton.setTextColor(positiveColor);
                ratingCountView.setTextColor(positiveColor);
                positiveRatingButton.setEnabled(false);
                negativeRatingButton.setTextColor(Color.GRAY);
                negativeRatingButton.setEnabled(true);
                break;
            case 2:
                negativeRatingButton.setTextColor(negativeColor);
                ratingCountView.setTextColor(negativeColor);
                negativeRatingButton.setEnabled(false);
                positiveRatingButton.setTextColor(Color.GRAY);
                positiveRatingButton.setEnabled(true);
                break;
        }
    }

        /**
         * Home closes the screen and the options item opens the post menu; both consume the event,
         * and other items go to the superclass.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.menu_item_post_options:
                    showPostMenu();

                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
            return true;
        }

        /**
         * Builds a custom dialog from dlg_post_options, with a Material theme on API 21 and up and
         * a Holo light theme below.
         */
        private void showPostMenu() {

	    final Dialog dialog;
	    if(Build.VERSION.SDK_INT >= 21) {
		dialog = new Dialog(PostActivity.this, android.R.style.Theme_Material_Dialog_NoActionBar);
	    } else {
		dialog = new Dialog(PostActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
	    }
	    dialog.setContentView(R.layout.dlg_post_options);
	    // A super user on someone else's post gets only delete and cancel; the author keeps edit.
	    if(!(authorId.equals(ParseUser.getCurrentUser().getObjectId())) && superUser)
		dialog.findViewById(R.id.post_edit_btn).setVisibility(View.GONE);

	    dialog.findViewById(R.id.post_edit_btn).setOnClickListener(new EditPostListener(this, dialog));

	    dialog.findViewById(R.id.post_delete_btn).setOnClickListener(new DeletePostListener(this, dialog));
	    dialog.findViewById(R.id.cancel_btn).setOnClickListener(new CancelPostOptionsListener(this, dialog));

	    dialog.show();

        }

        final void confirmDelete() {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the dialog closes only through its two buttons.
            builder.setMessage(R.string.dialog_delete_post_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_delete_post_positive_button, new ConfirmPostDeleteListener(this))
                    .setNegativeButton(R.string.share_cancel, new CancelPostDeleteListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }

        @Override
        protected void onStart() {
            super.onStart();
            // EasyTracker start and stop are paired in onStart and onStop.
            EasyTracker.getInstance(this).activityStart(this);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            VKUIHelper.onDestroy(this);
        }

        @Override
        protected void onStop() {
            super.onStop();
            EasyTracker.getInstance(this).activityStop(this);
        }

    /**
     * Returns the count with a leading space and the matching Russian noun form. Traced through p:
     * 21 gives form 0, since 21 % 10 is 1 and 21 % 100 is not 11; 11 gives form 2; 23 gives form
     * 1; 12 gives form 2, because 12 % 100 falls in 10 to 19; 0 gives form 2.
     */
    final String formatCommentCount(int amount) {
        String countString;
        // Russian plural form: 0 - one, 1 - few, 2 - many
        int p = amount % 10 == 1 && amount % 100 != 11 ? 0 : amount % 10 >= 2 && amount % 10 <= 4 && (amount % 100 < 10 || amount % 100 >= 20) ? 1 : 2;
        switch(p) {
            case 0:
                countString = " " + amount + " комментарий";
                break;
            case 1:
                countString = " " + amount + " комментария";
                break;
            case 2:
                countString = " " + amount + " комментариев";
                break;
            default:
                countString = amount + " комментариев";
                break;
        }

        return countString;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.post, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        
            // Only ever shows the item, never hides it: it shows for the author or a super user,
            // and otherwise the menu resource's own visibility applies.
            if ((authorId != null && authorId.equals(ParseUser.getCurrentUser().getObjectId())) || superUser)
                menu.findItem(R.id.menu_item_post_options).setVisible(true);


        return true;
    }

    /**
     * Handles the author name and the share icon in the header; any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.author:
                ProfileActivity.start(PostActivity.this, post.getAuthor().getObjectId());
                break;
            case R.id.activity_shared:
		// Facebook is tried first, then VK, then OK; with none set, the chooser dialog opens.
		if (prefs.viaFacebook())
                shareFb();
		else if (prefs.viaVK())
                shareVk();
		else if (prefs.viaOK())
                    shareOk();
		else shareOther();
                break;
        }
    }

    public void shareFb() {
        // Fetches the post's nationality first; FacebookShareCallback continues the share once it
        // arrives.
        post.getNationality().fetchIfNeededInBackground(new FacebookShareCallback(this));

    }

    public void shareVk() {
        // The listener posts once a token is received or accepted; authorize then requests the
        // app's VK scope.
        VKSdk.initialize(new VkShareListener(this), "YOUR_VK_APP_ID");
        VKSdk.authorize(Constants.VK_SCOPE);

    }

    /**
     * Offers the three networks plus cancel; ShareChoiceListener maps the chosen label back to a
     * share method.
     */
    public void shareOther() {
        final CharSequence[] items = {getString(R.string.fb_app),
                getString(R.string.vk_app), getString(R.string.ok_app),
                getString(R.string.share_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.share_dialog_title));
        builder.setItems(items, new ShareChoiceListener(this, items));
        builder.show();
    }

    public void shareOk() {
        // Passes the image file itself, possibly null, where the Facebook and VK paths pass a URL.
        socialSharing.shareOk(post.getText(), post.getImage());

    }

    public void closeFacebookSession() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to VKUIHelper whatever the request code, which lets the VK SDK
        // complete its authorization.
        VKUIHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onSuccess() {
        // Share outcome reported through SocialSharing.OnSocialSharedListener; a short Crouton
        // banner shows it.
        Crouton.makeText(this, "Репост создан", Style.INFO).show();
        if (!prefs.viaFacebook())
            closeFacebookSession();
    }

    @Override
    public void onFailure() {
        Crouton.makeText(this, "Ошибка", Style.ALERT).show();
        if (!prefs.viaFacebook())
            closeFacebookSession();
    }

    /**
     * Called by CommentsAdapter after a comment is removed. It saves and refetches the post on the
     * calling thread so the count comes from the server; on a Parse error the count shown is
     * whatever post already holds.
     */
    @Override
    public void commentDeleted() {
        try {
            post.save();
            post.fetch();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        commentCountView.setText(formatCommentCount(post.getCommentCount()));

    }

    /**
     * Sends one rating to the ratePost cloud function and applies the returned type and count.
     * Both buttons stay disabled until RatePostCallback re-enables them, so this screen runs one
     * rating request at a time.
     */
    static class RatingClickListener
        implements View.OnClickListener
    {
        final PostActivity activity;
        String postId;
        int ratingType;

        public RatingClickListener(PostActivity activity, String postId, int ratingType)
        {
            this.activity = activity;
            this.postId = postId;
            this.ratingType = ratingType;
        }

        public void onClick(View view)
        {
            this.activity.positiveRatingButton.setEnabled(false);
            this.activity.negativeRatingButton.setEnabled(false);

            // post carries the post id and type carries 1 or 2, as set in addPostHeader.
            HashMap params = new HashMap();
            params.put("post", this.postId);
            params.put("type", Integer.valueOf(this.ratingType));

            ParseCloud.callFunctionInBackground("ratePost", params, new RatePostCallback(this));
        }

        /**
         * Uses -999 as a missing-value marker, so a field that is absent or not convertible to int
         * leaves the UI unchanged. Example: {"type":1,"rating":5} calls updateRatingUi(1, 5).
         */
        final void applyRating(JSONObject jsonObject)
        {
            int type = jsonObject.optInt("type", -999);
            int rating = jsonObject.optInt("rating", -999);

            if ((type == -999) || (rating == -999)) {
                return;
            }
            this.activity.updateRatingUi(type, rating);
        }
    }
}
