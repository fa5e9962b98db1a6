/*
 * Lets the user share a just-published post to Facebook, VK or Odnoklassniki. start passes only
 * the post's object id, and onCreate reloads the post in the background with its author and
 * nationality included. The loaded post is kept in the post field, which every share button needs,
 * so until that load succeeds the share buttons do nothing; the not-right-now button closes the
 * screen at any time. SocialSharing does the posting and reports back through onSuccess, which
 * closes the screen, or onFailure, which keeps it open.
 */
package mobi.dalderel.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.api.VKError;
import com.vk.sdk.dialogs.VKCaptchaDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import mobi.dalderel.app.R;
import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.settings.Prefs;
import mobi.dalderel.app.util.Constants;
import mobi.dalderel.app.util.SocialSharing;

/**
 * Offered after a post is published: shares it to Facebook, VK or Odnoklassniki, or closes. The
 * buttons work once the post, with its author and nationality, has loaded.
 */
public class SharePostActivity extends BaseActivity implements View.OnClickListener,
        SocialSharing.OnSocialSharedListener {

    /**
     * Null until the background load succeeds; onClick ignores the share buttons while it is null.
     */
    private Post post;
    private SocialSharing socialSharing;

    public static void start(Activity from, Post post) {
        Intent intent = new Intent(from, SharePostActivity.class);
        intent.putExtra("extra_post_id", post.getObjectId());
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_post);
        socialSharing = new SocialSharing(this);

        findViewById(R.id.facebook_button).setOnClickListener(this);
        findViewById(R.id.vk_button).setOnClickListener(this);
        findViewById(R.id.odnoklassniki_button).setOnClickListener(this);
        findViewById(R.id.not_right_now).setOnClickListener(this);

        ParseQuery<Post> query = Post.getQuery();
        // The Facebook title reads the author's fullName and the nationality title, so both
        // pointers are fetched together with the post.
        query.include("author");
        query.include("nationality");
        query.getInBackground(getIntent().getStringExtra("extra_post_id"), new GetCallback<Post>() {
            @Override
            public void done(Post loaded, ParseException e) {
                // The load can finish after the user has already closed the screen; nothing is
                // shown then.
                if (isFinishing()) {
                    return;
                }
                if (e == null) {
                    post = loaded;
                    ((TextView) findViewById(R.id.post_text)).setText(post.getText());
                } else {
                    Crouton.showText(SharePostActivity.this, e.getMessage(), Style.ALERT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.not_right_now) {
            finish();
            return;
        }
        if (post == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.facebook_button:
                // The title is the author's full name, followed by the nationality when there is
                // one, e.g. "Name, Nationality".
                String title = post.getAuthor().getString("fullName");
                if (post.getNationality() != null) {
                    title += ", " + post.getNationality().getNationalityTitle();
                }
                // Facebook gets an empty string for a post without an image, while VK gets null.
                socialSharing.shareFacebook(post.getText(), title,
                        post.getImage() == null ? "" : post.getImage().getUrl(), this);
                break;
            case R.id.vk_button:
                shareVk();
                break;
            case R.id.odnoklassniki_button:
                socialSharing.shareOk(post.getText(), post.getImage());
                break;
        }
    }

    private void shareVk() {
        // The listener is given before authorize is called, so a new or an already accepted token
        // arrives here and leads to postVk.
        VKSdk.initialize(new VKSdkListener() {
            @Override
            public void onCaptchaError(VKError captchaError) {
                new VKCaptchaDialog(captchaError).show();
            }

            @Override
            public void onTokenExpired(VKAccessToken expiredToken) {
                VKSdk.authorize(Constants.VK_SCOPE);
            }

            @Override
            public void onAccessDenied(VKError authorizationError) {
                new AlertDialog.Builder(SharePostActivity.this).setMessage(authorizationError.errorMessage).show();
            }

            @Override
            public void onReceiveNewToken(VKAccessToken newToken) {
                // The new token is saved under the app's VK preference key and then handled like
                // an accepted one.
                newToken.saveTokenToSharedPreferences(SharePostActivity.this, Prefs.VK_ACCESS_TOKEN);
                onAcceptUserToken(newToken);
            }

            @Override
            public void onAcceptUserToken(VKAccessToken token) {
                socialSharing.postVk(post.getText(), post.getImage() == null ? null : post.getImage().getUrl(),
                        SharePostActivity.this);
            }
        }, "YOUR_VK_APP_ID");
        VKSdk.authorize(Constants.VK_SCOPE);
    }

    @Override
    public void onSuccess() {
        Toast.makeText(this, R.string.share_done, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onFailure() {
        // The screen stays open, so the user can pick another network or try again.
        Crouton.showText(this, getString(R.string.share_failed), Style.ALERT);
    }
}
