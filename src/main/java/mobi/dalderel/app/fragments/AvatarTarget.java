/*
 * Turns a Picasso load result for one avatar view into a drawable. The current user's avatar is
 * center-cropped to a square and wrapped in a RoundedAvatarDrawable, while any other avatar goes
 * through AvatarProcessor.blurAndCrop. MainFragment.setImage creates one per load, with
 * roundAvatar set to whether the avatar is the user's own, and a failed load shows a gender icon
 * instead.
 */
package mobi.dalderel.app.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.parse.ParseUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;

import mobi.dalderel.app.R;
import mobi.dalderel.app.util.AvatarProcessor;
import mobi.dalderel.app.util.RoundedAvatarDrawable;

class AvatarTarget implements Target {

    final MainFragment fragment;

    final boolean roundAvatar;

    final ImageView imageView;

    AvatarTarget(MainFragment fragment, boolean roundAvatar, ImageView imageView) {
        this.fragment = fragment;
        this.roundAvatar = roundAvatar;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from)
    {
        Log.e("avatar", "ok");

        if (!roundAvatar)
        {
            // blurAndCrop takes encoded bytes, so the decoded bitmap is compressed back to JPEG at
            // quality 100 before the call.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            RoundedAvatarDrawable avatar = AvatarProcessor.blurAndCrop(stream.toByteArray(), fragment.getActivity());

            imageView.setImageDrawable(avatar);
        }
        else
        {
            // On this path the result goes to the fragment's ivAvatar rather than imageView;
            // setImage passes ivAvatar as the view whenever isMy is true, so both name the same
            // view here.
            Bitmap croppedBitmap = fragment.cropToSquare(bitmap);

            RoundedAvatarDrawable roundedAvatar = new RoundedAvatarDrawable(croppedBitmap);

            fragment.ivAvatar.setImageDrawable(roundedAvatar);
        }

    }

    @Override
    public void onBitmapFailed(Drawable drawable)
    {
        // On failure the own avatar shows the user's own gender (2 the woman icon), a match the
        // other gender's (1 the woman icon), as in MainFragment.setImage.
        imageView.setImageResource(ParseUser.getCurrentUser().getInt(
                "gender") == (roundAvatar ? 2 : 1) ? R.drawable.ic_android_woman
                : R.drawable.ic_android_man);

        Log.e("avatar", "failed");
    }

    /**
     * Only logs; the view keeps its current image while the load runs.
     */
    @Override
    public void onPrepareLoad(Drawable drawable)
    {
        Log.e("avatar", "Prepareloading");

    }
}
