/*
 * Binds ProfileFragment's view fields to the widgets of an inflated layout and clears them again.
 * inject looks up each widget by its resource id in source through the Finder, casts it to the
 * field's declared type and stores it on the target, and reset sets the same fields back to null.
 * inject has to run before the fragment touches any of these fields, and after reset every one of
 * them reads as null.
 */
package mobi.dalderel.app.fragments;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import mobi.dalderel.app.R;

/**
 * Has only static methods, so callers use it without creating an instance.
 */
public class ProfileFragment$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails when the id cannot be found under
   * source, and the quoted text naming the field is what that failure reports. If a widget with a
   * matching id is a different class than the field, the cast throws ClassCastException. The
   * assignments do not depend on each other, so their order only decides which missing view is
   * reported first.
   */
  public static void inject(Finder finder, final ProfileFragment target, Object source) {
    target.tvProfileName = (TextView) finder.findRequiredView(source, R.id.tv_profileName, "field 'tvProfileName'");
    // ivAvatar is the only ImageView; every other field here is either a TextView or one of the
    // four LinearLayout blocks below.
    target.ivAvatar = (ImageView) finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.tvEditProfile = (TextView) finder.findRequiredView(source, R.id.tv_editProfile, "field 'tvEditProfile'");
    target.tvEditDatingProfile = (TextView) finder.findRequiredView(source, R.id.tv_editDatingProfile, "field 'tvEditDatingProfile'");
    target.tvRating = (TextView) finder.findRequiredView(source, R.id.tv_rating, "field 'tvRating'");
    target.tvPosts = (TextView) finder.findRequiredView(source, R.id.tv_posts, "field 'tvPosts'");
    target.tvComments = (TextView) finder.findRequiredView(source, R.id.tv_comments, "field 'tvComments'");
    target.tvAge = (TextView) finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
    target.tvGender = (TextView) finder.findRequiredView(source, R.id.tv_gender, "field 'tvGender'");
    target.tvNationality = (TextView) finder.findRequiredView(source, R.id.tv_nationality, "field 'tvNationality'");
    target.tvCityLabel = (TextView) finder.findRequiredView(source, R.id.tv_city_label, "field 'tvCityLabel'");
    target.tvCity = (TextView) finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvBirthCityLabel = (TextView) finder.findRequiredView(source, R.id.tv_birth_city_label, "field 'tvBirthCityLabel'");
    target.tvBirthCity = (TextView) finder.findRequiredView(source, R.id.tv_birth_city, "field 'tvBirthCity'");
    target.tvOldLocationsLabel = (TextView) finder.findRequiredView(source, R.id.tv_old_locations_label, "field 'tvOldLocationsLabel'");
    target.tvOldLocations = (TextView) finder.findRequiredView(source, R.id.tv_old_locations, "field 'tvOldLocations'");
    target.tvCitizenshipLabel = (TextView) finder.findRequiredView(source, R.id.tv_citizenship_label, "field 'tvCitizenshipLabel'");
    target.tvCitizenship = (TextView) finder.findRequiredView(source, R.id.tv_citizenship, "field 'tvCitizenship'");
    target.tvEducationLabel = (TextView) finder.findRequiredView(source, R.id.tv_education_label, "field 'tvEducationLabel'");
    target.tvEducation = (TextView) finder.findRequiredView(source, R.id.tv_education, "field 'tvEducation'");
    target.tvProfessionLabel = (TextView) finder.findRequiredView(source, R.id.tv_profession_label, "field 'tvProfessionLabel'");
    target.tvProfession = (TextView) finder.findRequiredView(source, R.id.tv_profession, "field 'tvProfession'");
    target.tvSocialStatusLabel = (TextView) finder.findRequiredView(source, R.id.tv_social_status_label, "field 'tvSocialStatusLabel'");
    target.tvSocialStatus = (TextView) finder.findRequiredView(source, R.id.tv_social_status, "field 'tvSocialStatus'");
    target.tvHobbyLabel = (TextView) finder.findRequiredView(source, R.id.tv_hobby_label, "field 'tvHobbyLabel'");
    target.tvHobby = (TextView) finder.findRequiredView(source, R.id.tv_hobby, "field 'tvHobby'");
    target.tvAboutLabel = (TextView) finder.findRequiredView(source, R.id.tv_about_label, "field 'tvAboutLabel'");
    target.tvAbout = (TextView) finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout'");
    target.tvReligion = (TextView) finder.findRequiredView(source, R.id.tv_religion, "field 'tvReligion'");
    target.tvDatingProfile = (TextView) finder.findRequiredView(source, R.id.tv_datingProfile, "field 'tvDatingProfile'");
    target.tvDatingAlbum = (TextView) finder.findRequiredView(source, R.id.tv_datingAlbum, "field 'tvDatingAlbum'");
    // These four LinearLayouts are the blocks whose visibility the fragment switches as a whole,
    // so the layout must declare these ids as LinearLayout or a subclass of it.
    target.llRatingBlock = (LinearLayout) finder.findRequiredView(source, R.id.ll_rating_block, "field 'llRatingBlock'");
    target.llDatingBlock = (LinearLayout) finder.findRequiredView(source, R.id.ll_dating_block, "field 'llDatingBlock'");
    target.llCommentsPosts = (LinearLayout) finder.findRequiredView(source, R.id.ll_comments_posts, "field 'llCommentsPosts'");
    target.llProfileInfoBlock = (LinearLayout) finder.findRequiredView(source, R.id.ll_profile_info_block, "field 'llProfileInfoBlock'");
    target.tvAgeTitle = (TextView) finder.findRequiredView(source, R.id.tv_age_title, "field 'tvAgeTitle'");
  }

  /**
   * Nulls each field that inject assigned, in the same order, which drops the fragment's
   * references to the old view tree. Other state on target, such as user or accessLevel, is left
   * alone. Any code that reads a view field after this call gets null.
   */
  public static void reset(ProfileFragment target) {
    target.tvProfileName = null;
    target.ivAvatar = null;
    target.tvEditProfile = null;
    target.tvEditDatingProfile = null;
    target.tvRating = null;
    target.tvPosts = null;
    target.tvComments = null;
    target.tvAge = null;
    target.tvGender = null;
    target.tvNationality = null;
    target.tvCityLabel = null;
    target.tvCity = null;
    target.tvBirthCityLabel = null;
    target.tvBirthCity = null;
    target.tvOldLocationsLabel = null;
    target.tvOldLocations = null;
    target.tvCitizenshipLabel = null;
    target.tvCitizenship = null;
    target.tvEducationLabel = null;
    target.tvEducation = null;
    target.tvProfessionLabel = null;
    target.tvProfession = null;
    target.tvSocialStatusLabel = null;
    target.tvSocialStatus = null;
    target.tvHobbyLabel = null;
    target.tvHobby = null;
    target.tvAboutLabel = null;
    target.tvAbout = null;
    target.tvReligion = null;
    target.tvDatingProfile = null;
    target.tvDatingAlbum = null;
    target.llRatingBlock = null;
    target.llDatingBlock = null;
    target.llCommentsPosts = null;
    target.llProfileInfoBlock = null;
    target.tvAgeTitle = null;
  }
}
