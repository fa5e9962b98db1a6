/*
 * Keeps the posts and the user's votes in two collections, which clear() empties together.
 * addLikes merges votes keyed by post id, so votes loaded with earlier pages stay. getView picks
 * the row layout by whether the post is a quiz slot. The static helpers putLikes, isQuizSlot,
 * bindPost and bindQuiz are also used by NewFeedAdapter.
 */
package mobi.dalderel.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.dalderel.app.R;
import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.model.QuizHeader;
import mobi.dalderel.app.util.RoundedRectTransformation;

/**
 * List adapter of posts: one feed_item row per post with the current user's like (1) or dislike
 * (2) marked. Built with a quiz header, it shows the quiz tile for each empty placeholder post
 * that its endless adapter inserts; built with null, there is no quiz tile.
 */
public class FeedAdapter extends BaseAdapter {

    private final Context context;
    private final QuizHeader quizHeader;
    private final List<Post> posts = new ArrayList<Post>();
    /**
     * Maps a post id to a vote type; a post with no entry reads as 0 in getPostLikeType.
     */
    private final Map<String, Integer> likes = new HashMap<String, Integer>();

    public FeedAdapter(Context context, QuizHeader quizHeader) {
        this.context = context;
        this.quizHeader = quizHeader;
    }

    public void clear() {
        posts.clear();
        likes.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Post> newPosts) {
        posts.addAll(newPosts);
        notifyDataSetChanged();
    }

    /**
     * Votes for posts that are not yet in the list are kept too, so they apply when those posts
     * arrive.
     */
    public void addLikes(List<FeedItem> items) {
        putLikes(likes, items);
        notifyDataSetChanged();
    }

    /**
     * True only when a quiz header was given, because the quiz tile can only be filled from one.
     */
    public boolean showTest() {
        return quizHeader != null;
    }

    /**
     * 1 when the current user liked the post, 2 when disliked, 0 when neither.
     */
    public int getPostLikeType(String postId) {
        Integer type = likes.get(postId);
        return type == null ? 0 : type;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Post getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, not the post's object id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a post row and type 1 is the quiz tile. A recycled view is handed only to a
        // row of the same type, which lets getView reuse it without checking its layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isQuizSlot(posts.get(position)) ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Post post = posts.get(position);
        if (isQuizSlot(post)) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.feed_quiz_item, parent, false);
            }
            bindQuiz(view, quizHeader);
        } else {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.feed_item, parent, false);
                // The share icon is hidden once, at inflation. Recycled post rows come only from
                // this branch, so they keep it hidden.
                view.findViewById(R.id.activity_shared).setVisibility(View.GONE);
            }
            bindPost(view, post, getPostLikeType(post.getObjectId()));
        }
        return view;
    }

    /**
     * The quiz placeholder is an empty Post that was never saved.
     */
    static boolean isQuizSlot(Post post) {
        // A saved post has an object id, so a null id marks the placeholder.
        return post.getObjectId() == null;
    }

    /**
     * Keeps, per post id, the type of the user's last like or dislike among the items.
     */
    static void putLikes(Map<String, Integer> likes, List<FeedItem> items) {
        // Items are read in order, so a later item for the same post overwrites an earlier one;
        // for example, items (p1, 1) then (p1, 2) leave p1 at 2. Items without a post are skipped.
        for (FeedItem item : items) {
            if (item.getPost() != null) {
                likes.put(item.getPost().getObjectId(), item.getType());
            }
        }
    }

    /**
     * Fills a feed_item row: author, date, text, photo, link, comment count and the rating, with
     * the side the user voted for coloured.
     */
    static void bindPost(View v, Post post, int likeType) {
        Context context = v.getContext();
        TextView author = (TextView) v.findViewById(R.id.author);
        // A post with no author shows an empty name rather than failing.
        author.setText(post.getAuthor() == null ? "" : post.getAuthor().getString("fullName"));
        TextView date = (TextView) v.findViewById(R.id.post_date);
        // Shows the day, the full month name and 24-hour time, using the default locale.
        date.setText(post.getCreatedAt() == null ? ""
                : new SimpleDateFormat("dd MMMM, HH:mm").format(post.getCreatedAt()));
        ((TextView) v.findViewById(R.id.post_text)).setText(post.getText());

        ImageView photo = (ImageView) v.findViewById(R.id.photo);
        ParseFile photoFile = post.getImage();
        // A file with an empty URL counts as no photo. Visibility is set in both branches, so a
        // recycled row does not keep the previous post's state.
        if (photoFile != null && !TextUtils.isEmpty(photoFile.getUrl())) {
            photo.setVisibility(View.VISIBLE);
            Picasso.with(context).load(photoFile.getUrl())
                    .transform(new RoundedRectTransformation(16, 0).setContext(context)).into(photo);
        } else {
            photo.setVisibility(View.GONE);
        }

        TextView link = (TextView) v.findViewById(R.id.post_link);
        boolean hasLink = !TextUtils.isEmpty(post.getLink());
        link.setText(post.getLink());
        link.setVisibility(hasLink ? View.VISIBLE : View.GONE);
        // The divider shows and hides together with the link.
        v.findViewById(R.id.horizontal_divider).setVisibility(hasLink ? View.VISIBLE : View.GONE);

        // getQuantityString picks the resource's plural form for this number, and the number
        // itself comes first in the text.
        int comments = post.getCommentCount();
        ((TextView) v.findViewById(R.id.post_comment_count)).setText(comments + " "
                + context.getResources().getQuantityString(R.plurals.comments, comments));

        TextView rating = (TextView) v.findViewById(R.id.post_rating_count);
        Button like = (Button) v.findViewById(R.id.post_like_btn);
        Button dislike = (Button) v.findViewById(R.id.post_dislike_btn);
        int positive = context.getResources().getColor(R.color.rating_positive);
        int negative = context.getResources().getColor(R.color.rating_negative);
        rating.setText(String.valueOf(post.getRating()));
        // Example: likeType 1 colours the rating and the like button positive and leaves dislike
        // grey; likeType 0 greys all three.
        rating.setTextColor(likeType == 1 ? positive : likeType == 2 ? negative : Color.GRAY);
        like.setTextColor(likeType == 1 ? positive : Color.GRAY);
        dislike.setTextColor(likeType == 2 ? negative : Color.GRAY);
    }

    /**
     * Fills the quiz tile from the header, fetching the header first when only its pointer is
     * known.
     */
    static void bindQuiz(final View v, QuizHeader header) {
        if (header == null) {
            return;
        }
        // fetchIfNeededInBackground skips the network when the header's data is already loaded.
        // The tile is filled in the callback, so its content can appear after the row is shown.
        header.fetchIfNeededInBackground(new GetCallback<QuizHeader>() {
            @Override
            public void done(QuizHeader fetched, ParseException e) {
                // On error the tile keeps whatever it showed before.
                if (e != null) {
                    return;
                }
                ((TextView) v.findViewById(R.id.textBig)).setText(fetched.getBigText());
                ((TextView) v.findViewById(R.id.textSmall)).setText(fetched.getSmallText());
                ImageView image = (ImageView) v.findViewById(R.id.imageView);
                ParseFile photo = fetched.getPhoto();
                // Without a photo URL, the image view is left as it was.
                if (photo != null && !TextUtils.isEmpty(photo.getUrl())) {
                    Picasso.with(v.getContext()).load(photo.getUrl()).into(image);
                }
            }
        });
    }
}
