/*
 * Robolectric tests of the profile screen against the Backend test server. They cover the user's
 * own profile reached from the drawer, another user's profile opened from a post or from a chat,
 * and a deleted user's profile. registeredUser signs up a user with nationality, religion and a
 * birth date plus any extra fields. myProfileMenu and ownProfile navigate to those screens and
 * wait for their lookups. datingProfile signs up a second user as viewer and stores an Access
 * record from the viewed user to that viewer before opening the profile as a chat does. withAvatar
 * and blurred check by pixels whether the shown avatar is blurred, and texts joins many TextViews
 * so one assertion covers a whole screen.
 */
package mobi.dalderel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import mobi.dalderel.app.Backend;
import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.AlbumActivity;
import mobi.dalderel.app.activity.ChatActivity;
import mobi.dalderel.app.activity.DatingProfileActivity;
import mobi.dalderel.app.activity.MainActivity;
import mobi.dalderel.app.activity.MainScreen;
import mobi.dalderel.app.activity.PhotoActivity;
import mobi.dalderel.app.activity.ProfileActivity;
import mobi.dalderel.app.activity.UserPostsActivity;
import mobi.dalderel.app.model.Access;
import mobi.dalderel.app.model.Country;
import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.model.Religion;
import mobi.dalderel.app.util.NavigationDrawerEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest extends Backend {

    /** A signed-up user with the fields the registration wizard fills, and the given ones. */
    public static ParseUser registeredUser(Object... fields) throws Exception {
        // Six slots hold the three key and value pairs every user gets, and fields is copied after
        // them in the same alternating order.
        Object[] all = new Object[fields.length + 6];
        all[0] = "nationality_id";
        all[1] = ParseObject.createWithoutData(Nationality.class, "natTatar00");
        all[2] = "religion_id";
        all[3] = ParseObject.createWithoutData(Religion.class, "relSunni00");
        all[4] = "dateOfBirth";
        // One day more than thirty years ago, so the birthday has surely passed and the expected
        // age is 30 on any run date.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DAY_OF_MONTH, -1);
        all[5] = born.getTime();
        System.arraycopy(fields, 0, all, 6, fields.length);
        return signUp(all);
    }

    /** The main screen with the drawer's "my profile" row tapped. */
    public static MainActivity myProfileMenu() {
        // registered runs before the activity is built. The drawer row is found by the MY_PROFILE
        // ordinal, so the rows must follow the enum's order. performItemClick needs a view, so the
        // adapter builds one, and idling the looper lets the click's posted work run before
        // callers look up views.
        MainScreen.registered();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        int row = NavigationDrawerEnum.MY_PROFILE.ordinal();
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    /** The own profile, opened from "my profile", general information, once its lookups are in. */
    public static ProfileActivity ownProfile() throws Exception {
        MainActivity main = myProfileMenu();
        main.findViewById(R.id.tv_general_information).performClick();
        // Religion, the edit-profile label and the posts count fill in only after loads finish, so
        // all three are awaited.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(profile, R.id.tv_religion).length() > 0 && text(profile, R.id.tv_editProfile).length() > 0
                && text(profile, R.id.tv_posts).length() > 0);
        return profile;
    }

    /**
     * Reads a TextView's text by id. An id missing from the activity gives null, and getText on it
     * throws NullPointerException.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myProfileMenuOpensTheDatingFormFirstUntilItIsFilled() throws Exception {
        ParseUser user = registeredUser();
        MainActivity main = myProfileMenu();
        main.findViewById(R.id.tv_general_information).performClick();
        // General information must start ProfileActivity for result with the user's own id; my
        // photos starts the album.
        IntentForResult general = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ProfileActivity.class.getName(), general.intent.getComponent().getClassName());
        assertEquals(user.getObjectId(), general.intent.getStringExtra("user_id"));
        main.findViewById(R.id.tv_my_photos).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Before the registration flag for this user is true in registrationPrefs, spouse
        // information opens the dating form in state 0. Once the flag is committed, the same row
        // opens state 1, while the dating-form row opens state 0.
        main.findViewById(R.id.tv_spouse_information).performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(DatingProfileActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(0, form.getIntExtra("state", -1));
        main.registrationPrefs.edit().putBoolean(user.getObjectId(), true).commit();
        main.findViewById(R.id.tv_spouse_information).performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("state", -1));
        main.findViewById(R.id.tv_dating_form).performClick();
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("state", -1));
    }

    @Test
    public void generalInformationShowsTheOwnProfile() throws Exception {
        // Extra fields for the screen checked below. As the expected text shows, gender 2 reads
        // Female, socialStatus 2 reads Employed, and degree 4 with branch Law reads "Bachelor's
        // degree, Law".
        ParseUser user = registeredUser("fullName", "Amina K", "gender", 2, "rating", 12, "degree", 4, "branch", "Law",
                "socialStatus", 2, "work", "Teacher", "hobby", "Books", "about_me", "Kind",
                "city_place_id", "ChIJWQJEeNajnez0LHtfROUrWW6", "birth_city_place_id", "ChIJchcVG6MOwUxOVHMWndqNCIE",
                "citizenship", ParseObject.createWithoutData(Country.class, "countryRU0"));
        // Two posts and one FeedItem of type 3 by the user; the profile must count them as "She
        // wrote 2 posts" and "1 comment".
        for (int i = 0; i < 2; i++) {
            Post post = new Post();
            post.put("author", user);
            post.save();
        }
        FeedItem comment = new FeedItem();
        comment.setAuthor(user);
        comment.setType(3);
        comment.save();

        ProfileActivity profile = ownProfile();
        // City, citizenship, birth city, comments and age come from further lookups after
        // ownProfile returns, so they are awaited here.
        waitUntil(() -> text(profile, R.id.tv_city).length() > 0 && text(profile, R.id.tv_citizenship).length() > 0
                && text(profile, R.id.tv_birth_city).length() > 0 && text(profile, R.id.tv_comments).length() > 0
                && text(profile, R.id.tv_age).length() > 0);
        // The age field embeds the stored birth date formatted as dd.MM.yyyy, so the expected
        // value follows whatever date registeredUser set.
        String born = new java.text.SimpleDateFormat("dd.MM.yyyy").format(user.getDate("dateOfBirth"));
        // texts joins the fields in the listed order with '|', so one wrong field fails the
        // comparison and both full strings appear in the message.
        assertEquals("Amina K|" + born + " (30 years)|Female|Tatars|Islam (Sunni)|Kazan, Russia|Almaty, Kazakhstan|Russia|12"
                        + "|Bachelor's degree, Law|Employed|Teacher|Books|Kind|She wrote 2 posts|1 comment|Edit profile",
                texts(profile, R.id.tv_profileName, R.id.tv_age, R.id.tv_gender, R.id.tv_nationality, R.id.tv_religion,
                        R.id.tv_city, R.id.tv_birth_city, R.id.tv_citizenship, R.id.tv_rating, R.id.tv_education,
                        R.id.tv_social_status, R.id.tv_profession, R.id.tv_hobby, R.id.tv_about, R.id.tv_posts,
                        R.id.tv_comments, R.id.tv_editProfile));
        // This user has no old locations, so that block stays hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.tv_old_locations).getVisibility());
        profile.findViewById(R.id.tv_comments).performClick();
        // Comments starts an activity with this user's id, and edit dating profile opens
        // DatingProfileActivity.
        assertEquals(user.getObjectId(), shadowOf(profile).getNextStartedActivity().getStringExtra("user_id"));
        profile.findViewById(R.id.tv_editDatingProfile).performClick();
        assertEquals(DatingProfileActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postAuthorsProfileShowsAgeWithoutBirthDateAndCityInsteadOfEditing() throws Exception {
        ParseUser author = registeredUser("fullName", "Amina K", "city_place_id", "ChIJWQJEeNajnez0LHtfROUrWW6");
        // A second account is signed up before the profile opens, so the author's profile is
        // viewed from an account other than the author's.
        signUp();
        Activity post = Robolectric.buildActivity(Activity.class).create().get();
        // ProfileActivity.start is called from a plain activity, and the intent it starts builds
        // the profile screen.
        ProfileActivity.start(post, author.getObjectId());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(profile, R.id.tv_editProfile).length() > 0 && text(profile, R.id.tv_age).length() > 0);
        // For someone else's profile the edit label shows the city and has no click listener, the
        // age is shown without a birth date, and the dating block is hidden.
        assertEquals("Amina K|Kazan, Russia|Age|30 years", texts(profile, R.id.tv_profileName, R.id.tv_editProfile,
                R.id.tv_age_title, R.id.tv_age));
        assertFalse(profile.findViewById(R.id.tv_editProfile).hasOnClickListeners());
        assertEquals(View.GONE, profile.findViewById(R.id.ll_dating_block).getVisibility());
        // Write message from this screen must start ChatActivity with the author as recipient.
        shadowOf(profile).clickMenuItem(R.id.action_write_message);
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(author.getObjectId(), chat.getStringExtra("recipient_id"));
    }

    @Test
    public void aDeletedUsersProfileDoesNotKeepTheScreenBlocked() throws Exception {
        ParseUser gone = registeredUser();
        // The user is deleted before the profile opens, so its load finds nothing; the test passes
        // only once the static progressDialog on ProfileFragment stops showing on that path.
        gone.delete();
        signUp();
        Activity post = Robolectric.buildActivity(Activity.class).create().get();
        ProfileActivity.start(post, gone.getObjectId());
        Robolectric.buildActivity(ProfileActivity.class, shadowOf(post).getNextStartedActivity()).setup();
        waitUntil(() -> !ProfileFragment.progressDialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileOnlyGrantKeepsTheAvatarBlurredAfterReturningFromPosts() throws Exception {
        // The avatar is shown, with one post, and datingProfile below grants profile access but
        // not photo access.
        ParseUser viewed = withAvatar(registeredUser("firstName", "Amina", "fullName", "Amina K", "isShowAvatar", true));
        Post post = new Post();
        post.put("author", viewed);
        post.save();
        ProfileActivity profile = datingProfile(viewed, true, false);
        ImageView avatar = (ImageView) profile.findViewById(R.id.iv_avatar);
        waitUntil(() -> avatar.getDrawable() != null && text(profile, R.id.tv_posts).length() > 0);
        // With profile access only, the first name shows, the profile info block is visible and
        // the dating album has no click listener, while the avatar stays blurred.
        assertEquals("Amina", text(profile, R.id.tv_profileName));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_profile_info_block).getVisibility());
        assertFalse(profile.findViewById(R.id.tv_datingAlbum).hasOnClickListeners());
        assertTrue(blurred(avatar));

        profile.findViewById(R.id.tv_posts).performClick();
        Intent posts = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserPostsActivity.class.getName(), posts.getComponent().getClassName());
        // The drawable is cleared before the posts screen returns, so the wait below sees the
        // avatar set again on return, and the new one must be blurred too.
        avatar.setImageDrawable(null);
        shadowOf(profile).receiveResult(posts, Activity.RESULT_CANCELED, null);
        waitUntil(() -> avatar.getDrawable() != null);
        assertTrue(blurred(avatar));
        // Opened from the chat, writing a message goes back to it.
        shadowOf(profile).clickMenuItem(R.id.action_write_message);
        assertTrue(profile.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoGrantShowsTheAvatarAndAlbumButNotTheProfile() throws Exception {
        ParseUser viewed = withAvatar(registeredUser("firstName", "Amina", "isShowAvatar", true));
        // Photo access without profile access: the avatar is sharp, the info and comments/posts
        // blocks are hidden, and the dating-profile label has no listener.
        ProfileActivity profile = datingProfile(viewed, false, true);
        ImageView avatar = (ImageView) profile.findViewById(R.id.iv_avatar);
        waitUntil(() -> avatar.getDrawable() != null && text(profile, R.id.tv_profileName).length() > 0);
        assertFalse(blurred(avatar));
        assertEquals(View.GONE, profile.findViewById(R.id.ll_profile_info_block).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.ll_comments_posts).getVisibility());
        assertFalse(profile.findViewById(R.id.tv_datingProfile).hasOnClickListeners());

        // Tapping the avatar opens PhotoActivity with the avatar file's URL. The album label puts
        // PhotosFragment in fl_container with the title Photos once the looper runs.
        avatar.performClick();
        Intent photo = shadowOf(profile).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(viewed.getParseFile("avatar").getUrl(), photo.getStringExtra("image_url"));
        profile.findViewById(R.id.tv_datingAlbum).performClick();
        shadowOf(profile.getMainLooper()).idle();
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof PhotosFragment);
        assertEquals("Photos", profile.getSupportActionBar().getTitle());
    }

    /** The profile that a chat opens for a dating match who granted the viewer (a new user) access. */
    static ProfileActivity datingProfile(ParseUser viewed, boolean profileAccess, boolean photoAccess) throws Exception {
        // The viewer is signed up after the viewed user, and the Access record runs from viewed to
        // viewer. The two flags are set independently, so each test picks its own combination. The
        // profile is then built from the intent startFromChat started.
        ParseUser viewer = signUp();
        Access access = new Access(viewed, viewer);
        access.setProfileAccess(profileAccess);
        access.setPhotoAccess(photoAccess);
        access.save();
        Activity chat = Robolectric.buildActivity(Activity.class).create().get();
        ProfileActivity.startFromChat(chat, viewed.getObjectId(), true);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    /** The user with an avatar that has a sharp edge: black on the left, white on the right. */
    static ParseUser withAvatar(ParseUser user) throws Exception {
        // A 64 by 64 white bitmap with columns 0 to 31 painted black, so every row has one sharp
        // black-to-white step at x 32. It is stored as lossless PNG, so the file itself holds no
        // grey pixels.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 64; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        user.put("avatar", new ParseFile("avatar.png", out.toByteArray()));
        user.save();
        return user;
    }

    /** Whether the avatar's edge is smeared over several grey pixels across the middle row. */
    static boolean blurred(ImageView view) {
        // Draws the drawable into a fresh 64 by 64 bitmap whatever its own size, then scans row
        // 32. A pixel counts as grey when fully opaque with red between 11 and 244. For example,
        // red values 0, 60, 128, 190, 255 across the step give three grey pixels, which exceeds 2,
        // so the avatar counts as blurred. A sharp step has none, and transparent pixels never
        // count.
        Drawable drawable = view.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 64, 64);
        drawable.draw(new Canvas(bitmap));
        int grey = 0;
        for (int x = 0; x < 64; x++) {
            int pixel = bitmap.getPixel(x, 32);
            if (Color.alpha(pixel) == 255 && Color.red(pixel) > 10 && Color.red(pixel) < 245) {
                grey++;
            }
        }
        return grey > 2;
    }

    /**
     * Joins the texts of ids with '|' between them and none at the ends, and no ids gives an empty
     * string. The separator depends on the builder's length, so an empty first text gets no '|'
     * before the second.
     */
    static String texts(Activity activity, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            all.append(all.length() > 0 ? "|" : "").append(text(activity, id));
        }
        return all.toString();
    }
}
