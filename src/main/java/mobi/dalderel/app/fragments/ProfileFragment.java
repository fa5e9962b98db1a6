/*
 * Shows a user profile screen, either the signed-in user's own or another user's, filling its
 * views from Parse data fetched in background callbacks and turning stored place ids into
 * addresses through Google Places. The factory methods store arguments that onCreate reads into
 * isOtherUser, isDating and fromChat, and onCreateView then injects the views and starts loading.
 * For another user in dating mode, the Access record from that user to the viewer decides which
 * blocks, which avatar form and which dating links appear. The fields user, userId and accessLevel
 * are shared by all callbacks, and each Parse callback returns early once the activity is gone or
 * finishing.
 */
package mobi.dalderel.app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.localytics.android.Localytics;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import mobi.dalderel.app.R;
import mobi.dalderel.app.activity.ChatActivity;
import mobi.dalderel.app.activity.ChatActivity.ACCESS;
import mobi.dalderel.app.activity.DatingProfileActivity;
import mobi.dalderel.app.activity.EditProfileActivity;
import mobi.dalderel.app.activity.InviteActivity;
import mobi.dalderel.app.activity.PhotoActivity;
import mobi.dalderel.app.activity.UserCommentsActivity;
import mobi.dalderel.app.activity.UserPostsActivity;
import mobi.dalderel.app.model.Access;
import mobi.dalderel.app.model.Country;
import mobi.dalderel.app.model.FeedItem;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.Post;
import mobi.dalderel.app.model.Religion;
import mobi.dalderel.app.util.AvatarProcessor;
import mobi.dalderel.app.util.DatingInfo;
import mobi.dalderel.app.util.ErrorDialog;
import mobi.dalderel.app.util.OnFragmentPickedListener;
import mobi.dalderel.app.util.RoundedAvatarDrawable;

/**
 * Acts as its own click listener and Google API connection listener, so a single onClick switches
 * on the view id, and a successful connection triggers the city binding.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	@InjectView(R.id.tv_profileName) TextView tvProfileName;
	@InjectView(R.id.iv_avatar) ImageView ivAvatar;
	@InjectView(R.id.tv_editProfile) TextView tvEditProfile;
	@InjectView(R.id.tv_editDatingProfile) TextView tvEditDatingProfile;
	@InjectView(R.id.tv_rating) TextView tvRating;
	@InjectView(R.id.tv_posts) TextView tvPosts;
	@InjectView(R.id.tv_comments) TextView tvComments;
	@InjectView(R.id.tv_age) TextView tvAge;
	@InjectView(R.id.tv_gender) TextView tvGender;
	@InjectView(R.id.tv_nationality) TextView tvNationality;
	@InjectView(R.id.tv_city_label) TextView tvCityLabel;
	@InjectView(R.id.tv_city) TextView tvCity;
	@InjectView(R.id.tv_birth_city_label) TextView tvBirthCityLabel;
	@InjectView(R.id.tv_birth_city) TextView tvBirthCity;
	@InjectView(R.id.tv_old_locations_label) TextView tvOldLocationsLabel;
	@InjectView(R.id.tv_old_locations) TextView tvOldLocations;
	@InjectView(R.id.tv_citizenship_label) TextView tvCitizenshipLabel;
	@InjectView(R.id.tv_citizenship) TextView tvCitizenship;
	@InjectView(R.id.tv_education_label) TextView tvEducationLabel;
	@InjectView(R.id.tv_education) TextView tvEducation;
	@InjectView(R.id.tv_profession_label) TextView tvProfessionLabel;
	@InjectView(R.id.tv_profession) TextView tvProfession;
	@InjectView(R.id.tv_social_status_label) TextView tvSocialStatusLabel;
	@InjectView(R.id.tv_social_status) TextView tvSocialStatus;
	@InjectView(R.id.tv_hobby_label) TextView tvHobbyLabel;
	@InjectView(R.id.tv_hobby) TextView tvHobby;
	@InjectView(R.id.tv_about_label) TextView tvAboutLabel;
	@InjectView(R.id.tv_about) TextView tvAbout;
	@InjectView(R.id.tv_religion) TextView tvReligion;
	@InjectView(R.id.tv_datingProfile) TextView tvDatingProfile;
	@InjectView(R.id.tv_datingAlbum) TextView tvDatingAlbum;
	@InjectView(R.id.ll_rating_block) LinearLayout llRatingBlock;
	@InjectView(R.id.ll_dating_block) LinearLayout llDatingBlock;
	@InjectView(R.id.ll_comments_posts) LinearLayout llCommentsPosts;
	@InjectView(R.id.ll_profile_info_block) LinearLayout llProfileInfoBlock;
	@InjectView(R.id.tv_age_title) TextView tvAgeTitle;
	/**
	 * The profile being shown. For another user it stays null until the background fetch finishes,
	 * which is why onConnected checks it.
	 */
	ParseUser user;
	/**
	 * Stays null for the user's own profile and for non-dating views. In that case populateProfile
	 * loads the normal avatar, and tapping the avatar does nothing because onClick needs FULL or
	 * PHOTO.
	 */
	ACCESS accessLevel;
	String userId;
	boolean isOtherUser, isDating;
	/**
	 * Static, so all instances share one dialog. Each onCreate replaces it with a dialog tied to
	 * the current activity.
	 */
	static ProgressDialog progressDialog;
	GoogleApiClient googleApiClient;
	/**
	 * When true, the write-message action finishes the activity instead of opening a new chat.
	 */
	private boolean fromChat;
	/**
	 * The host activity, used to swap in the dating profile and album fragments.
	 */
	private OnFragmentPickedListener fragmentPickedListener;


	/**
	 * Initialize other user's profile. Section: CHAT
	 */
	public static ProfileFragment newInstanceFromChat(String userId, boolean isDating) {

		ProfileFragment profileFragment = new ProfileFragment();

		Bundle bundle = new Bundle();
		// other_user is forced to true, so the viewer's own id passed here would still be handled
		// as another user.
		bundle.putBoolean("other_user", true);
		bundle.putBoolean("dating", isDating);
		bundle.putString("user_id", userId);
		// fromChat is only stored by this factory; the other factories leave it out, so onCreate
		// reads false.
		bundle.putBoolean("fromChat", true);

		profileFragment.setArguments(bundle);

		return profileFragment;
	}


	/**
	 * Initialize other user's profile. Section: DATING
	 */
	public static ProfileFragment newInstanceFromDating(String userId, boolean isDating) {

		ProfileFragment profileFragment = new ProfileFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean("other_user", true);
		bundle.putBoolean("dating", isDating);
		// Same keys as the chat variant except fromChat, so the write-message action opens
		// ChatActivity instead of closing the screen.
		bundle.putString("user_id", userId);

		profileFragment.setArguments(bundle);

		return profileFragment;
	}


	/**
	 * Initialize profile fragment.
	 */
	public static ProfileFragment newInstance(String userId) {

		ProfileFragment profileFragment = new ProfileFragment();

		Bundle bundle = new Bundle();

		// Needs a signed-in user and a non-null userId, otherwise this line throws
		// NullPointerException. For the user's own id, no user_id is stored because onCreateView
		// takes it from the current user. dating is never set here, so isDating reads false.
		if (userId.equals(ParseUser.getCurrentUser().getObjectId())) {
			bundle.putBoolean("other_user", false);
		} else {
			bundle.putBoolean("other_user", true);
			bundle.putString("user_id", userId);
		}

		profileFragment.setArguments(bundle);

		return profileFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement
		// OnFragmentPickedListener.
		fragmentPickedListener = (OnFragmentPickedListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressDialog = new ProgressDialog(getActivity());
		// The dialog cannot be cancelled, so it stays up until a dismissProgress call closes it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.loading));

		Bundle args = getArguments();

		// Missing arguments are treated as the viewer's own, non-dating profile.
		if (args != null) {
			fromChat = args.getBoolean("fromChat", false);
			isDating = args.getBoolean("dating", false);
			isOtherUser = args.getBoolean("other_user", false);

			if (isOtherUser) {
				userId = args.getString("user_id");
			}
		} else {
			fromChat = false;
			isOtherUser = false;
			isDating = false;
		}

		// The client is built here but connected only after user is known, in onCreateView or
		// handleUser, because onConnected needs user to bind the city.
		buildGoogleApiClient();
		setHasOptionsMenu(true);
	}

	private void buildGoogleApiClient() {
		googleApiClient = new GoogleApiClient.Builder(getActivity())
				.addApi(Places.GEO_DATA_API)
				.addApi(Places.PLACE_DETECTION_API)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
		// Must run before any view field is used; everything below depends on the injected views.
		ButterKnife.inject(this, rootView);

		setClickListeners();

		if (isOtherUser) {
			loadOtherUser();
			// Another user's profile shows the city address in this view later on, so the edit
			// arrow icon is removed.
			tvEditProfile.setCompoundDrawables(null, null, null, null);
		} else {
			user = ParseUser.getCurrentUser();
			userId = user.getObjectId();
			// Connecting starts a request that finishes in onConnected, which binds the city row
			// and the edit links after populateProfile has already run.
			googleApiClient.connect();

			llRatingBlock.setVisibility(View.VISIBLE);
			llProfileInfoBlock.setVisibility(View.VISIBLE);
			populateProfile();
			loadAvatar();
		}

		return rootView;
	}

	private void loadOtherUser() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

		ParseUser.getQuery().getInBackground(userId, new GetCallback<ParseUser>() {

			@Override
			public void done(ParseUser parseUser, ParseException e) {
				handleUser(parseUser, e);
			}

			// For a dating view, the progress dialog is closed by applyAccess. For a plain view,
			// it is closed by loadAvatar's callback, or right away when there is no avatar.
			public void handleUser(ParseUser user, ParseException e) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				if (e == null) {
					ProfileFragment.this.user = user;
					userId = ProfileFragment.this.user.getObjectId();
					googleApiClient.connect();

					// Dating view shows nothing about the profile until Access resolves.
					// applyAccess then does the populating and dismisses the progress dialog.
					if (isDating) {
						llDatingBlock.setVisibility(View.VISIBLE);
						llRatingBlock.setVisibility(View.GONE);
						loadAccessRights();
					} else {
						llRatingBlock.setVisibility(View.VISIBLE);
						llProfileInfoBlock.setVisibility(View.VISIBLE);
						populateProfile();
					}
				} else {
					// On a failed fetch only the dialog is closed; user stays null and the screen
					// keeps its layout defaults.
					e.printStackTrace();
					dismissProgress();
				}
			}

		});
	}

	/**
	 * Called from onCreateView, handleUser, applyAccess and onActivityResult. Each loader it calls
	 * starts its own background request, so the views fill in whatever order the replies arrive.
	 */
	final void populateProfile() {
		// PROFILE and NONE viewers get the blurred avatar, on the first bind and on every reload.
		if (accessLevel == ACCESS.PROFILE || accessLevel == ACCESS.NONE) {
			loadBlurredAvatar();
		} else {
			loadAvatar();
		}
		bindBasicInfo();
		loadPostsCount();
		loadCommentsCount();

		// A dating view shows only the first name, while other views show the full name.
		if (!isDating) {
			tvProfileName.setText(user.getString("fullName"));
		} else {
			tvProfileName.setText(user.getString("firstName"));
		}
	}

	/**
	 * Reads the grants that the viewed user gave to the current viewer. Exactly one matching row
	 * is turned into a level; zero or several rows count as NONE. On a query error, accessLevel
	 * stays null and the dating block gets no content, apart from the dialog being closed.
	 */
	final void loadAccessRights() {
		ParseQuery<Access> query = Access.getQuery();
		query.whereEqualTo("from", user);
		query.whereEqualTo("to", ParseUser.getCurrentUser());
		query.findInBackground(new FindCallback<Access>() {

			@Override
			public void done(List<Access> results, ParseException e) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				if (e == null) {
					if (results.size() == 1) {
						Access access = results.get(0);
						accessLevel = resolveAccess(access);
						applyAccess(accessLevel);
					} else {
						accessLevel = ACCESS.NONE;
						applyAccess(ACCESS.NONE);
					}
				} else {
					e.printStackTrace();
					dismissProgress();
				}
			}

		});
	}

	/**
	 * FULL shows the info block and enables both dating links. PROFILE shows the info block but
	 * enables only the dating profile link. PHOTO loads the normal avatar and enables only the
	 * album, hiding the info and comments-posts blocks. NONE hides those blocks, blurs the avatar
	 * and disables both links. The rating block is hidden in every case.
	 */
	private void applyAccess(ACCESS access) {
		switch (access) {
			case FULL:
				populateProfile();
				loadAvatar();

				llRatingBlock.setVisibility(View.GONE);
				llProfileInfoBlock.setVisibility(View.VISIBLE);

				tvDatingProfile.setOnClickListener(this);
				// An enabled link gets the right arrow and black text. A disabled link only loses
				// its listener and keeps its default look.
				tvDatingProfile.setCompoundDrawables(null, null, getActivity().getResources().getDrawable(R.drawable.ic_arrow_right), null);
				tvDatingProfile.setTextColor(Color.BLACK);

				tvDatingAlbum.setOnClickListener(this);
				tvDatingAlbum.setCompoundDrawables(null, null, getActivity().getResources().getDrawable(R.drawable.ic_arrow_right), null);
				tvDatingAlbum.setTextColor(Color.BLACK);
				break;
			case PROFILE:
				populateProfile();

				llRatingBlock.setVisibility(View.GONE);
				llProfileInfoBlock.setVisibility(View.VISIBLE);

				tvDatingAlbum.setOnClickListener(null);

				tvDatingProfile.setOnClickListener(this);
				tvDatingProfile.setCompoundDrawables(null, null, getActivity().getResources().getDrawable(R.drawable.ic_arrow_right), null);
				tvDatingProfile.setTextColor(Color.BLACK);
				break;
			case PHOTO:
				loadAvatar();

				llRatingBlock.setVisibility(View.GONE);
				llCommentsPosts.setVisibility(View.GONE);
				llProfileInfoBlock.setVisibility(View.GONE);

				tvDatingAlbum.setOnClickListener(this);
				tvDatingAlbum.setCompoundDrawables(null, null, getActivity().getResources().getDrawable(R.drawable.ic_arrow_right), null);
				tvDatingAlbum.setTextColor(Color.BLACK);

				tvDatingProfile.setOnClickListener(null);
				break;
			case NONE:
				llRatingBlock.setVisibility(View.GONE);
				llCommentsPosts.setVisibility(View.GONE);
				llProfileInfoBlock.setVisibility(View.GONE);
				loadBlurredAvatar();

				tvDatingAlbum.setOnClickListener(null);
				tvDatingProfile.setOnClickListener(null);
				break;
		}

		if (!isDating) {
			tvProfileName.setText(user.getString("fullName"));
		} else {
			tvProfileName.setText(user.getString("firstName"));
		}

		// Closes the dialog for every access level, including PHOTO and NONE, which call
		// populateProfile on no path.
		dismissProgress();
	}

	/**
	 * Decodes in two passes: the first reads only the image size, the second decodes with a sample
	 * size chosen for a target width of 500 and a height in the same proportion. For a 2000 by
	 * 1000 image the target is 500 by 500*1000/2000 = 250. The decoded bitmap is then cut to a
	 * centred square.
	 */
	private void loadAvatar() {
		ParseFile file = user.getParseFile("avatar");

		if (file != null && !(TextUtils.isEmpty(file.getUrl()))) {
			file.getDataInBackground(new GetDataCallback() {
				@Override
				public void done(byte[] data, ParseException e) {
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}

					if (data != null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(data, 0, data.length, options);
						int width = options.outWidth;
						int height = options.outHeight;
						options.inSampleSize = AvatarProcessor.calculateInSampleSize(options, 500, 500 * height / width);
						options.inJustDecodeBounds = false;
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
						Bitmap bitmapToDisplay = cropToSquare(bitmap);

						final RoundedAvatarDrawable roundedAvatarDrawable = new RoundedAvatarDrawable(getActivity(), bitmapToDisplay, user.getBoolean("isShowAvatar"));
						ivAvatar.setImageDrawable(roundedAvatarDrawable);

						// The dialog is closed only when image data arrived; with no avatar file
						// the else branch closes it at once.
						if ((progressDialog != null) && (progressDialog.isShowing())) {
							dismissProgress();
						}
					}
				}
			});
		} else {
			dismissProgress();
		}
	}

	/**
	 * Unlike loadAvatar, this does not touch the progress dialog, and with no avatar file ivAvatar
	 * keeps whatever it already shows.
	 */
	private void loadBlurredAvatar() {
		ParseFile avatarFile = user.getParseFile("avatar");

		if (avatarFile != null && !TextUtils.isEmpty(avatarFile.getUrl())) {
			avatarFile.getDataInBackground(new GetDataCallback() {

				@Override
				public void done(byte[] data, ParseException e) {
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}

					ivAvatar.setImageDrawable(AvatarProcessor.blurAndCrop(data, getActivity()));
				}

			});
		}
	}

	/**
	 * Only the avatar and the rating get listeners up front; posts, comments, edit and dating
	 * links get theirs once their data or access level is known.
	 */
	private void setClickListeners() {
		ivAvatar.setOnClickListener(this);
		tvRating.setOnClickListener(this);
	}

	private void loadPostsCount() {
		ParseQuery<Post> query = Post.getQuery();
		query.whereEqualTo("author", user);

		// gender 1 picks the male verb form; any other value, including a missing field read as 0,
		// picks the female one.
		final String genderLabel = user.getInt("gender") == 1 ? getString(R.string.wrote_male)
				: getString(R.string.wrote_female);

		query.findInBackground(new FindCallback<Post>() {

			@Override
			public void done(List<Post> posts, ParseException parseException) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				if (parseException == null) {
					if (posts.size() > 0) {
						// With 3 posts the text is the gendered verb, then 3, then the posts
						// plural form for 3. A post count of zero or a failed query shows no_posts
						// and leaves the view unclickable.
						tvPosts.setText(genderLabel
								+ " "
								+ posts.size()
								+ " "
								+ getResources().getQuantityString(R.plurals.posts,
								posts.size()));
						tvPosts.setOnClickListener(ProfileFragment.this);
					} else {
						tvPosts.setText(getString(R.string.no_posts));
						tvPosts.setOnClickListener(null);
					}
				} else {
					tvPosts.setText(getString(R.string.no_posts));
					tvPosts.setOnClickListener(null);
				}
			}

		});
	}

	private void loadCommentsCount() {
		ParseQuery<FeedItem> query = FeedItem.getQuery();
		query.whereEqualTo("author", user);
		// Counts only FeedItem rows of type 3 by this author, and the count is the size of the
		// returned list.
		query.whereEqualTo("type", 3);
		query.setLimit(5000);
		query.findInBackground(new FindCallback<FeedItem>() {

			@Override
			public void done(List<FeedItem> comments, ParseException parseException) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				if (parseException == null) {
					if (comments.size() > 0) {
						tvComments.setText(comments.size()
								+ " "
								+ getResources().getQuantityString(R.plurals.comments,
								comments.size()));
						tvComments.setOnClickListener(ProfileFragment.this);
					} else {
						tvComments.setText(getString(R.string.no_comments));
						tvComments.setOnClickListener(null);

					}
				} else {
					// On error the comments text and listener are left as they were, unlike the
					// posts loader, which falls back to no_posts.
					parseException.printStackTrace();
				}
			}

		});
	}

	private void bindBasicInfo() {
		// final so the nationality callback can read it. It is only filled, and only read, when
		// dateOfBirth is set.
		final GregorianCalendar birthDate = new GregorianCalendar();

		if (user.getDate("dateOfBirth") != null) {
			birthDate.setTime(user.getDate("dateOfBirth"));
			// Age and nationality are filled only when a birth date exists, and both come from
			// this one callback.
			user.getParseObject("nationality_id").fetchIfNeededInBackground(
					new GetCallback<ParseObject>() {

						@Override
						public void done(ParseObject nationality, ParseException e) {
							if (getActivity() == null || getActivity().isFinishing()) {
								return;
							}

							if (nationality != null) {
								Nationality nationalityParsed = (Nationality) nationality;
								int age = DatingInfo.getAge(birthDate);
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
								String ageHead = age + " " + getResources().getQuantityString(R.plurals.years, age);
								// Own profile shows the formatted birth date followed by the age
								// in parentheses. Another user sees only the age, for example 30
								// followed by the years plural form for 30.
								String birthday = (isOtherUser ? "" : simpleDateFormat.format(user.getDate("dateOfBirth")))
										+ (isOtherUser ? "" : " (") + ageHead + (isOtherUser ? "" : ")");

								if (isOtherUser) {
									tvAgeTitle.setText(getString(R.string.age_title));
								} else {
									tvAgeTitle.setText(getString(R.string.date_of_birth));
								}

								tvAge.setText(birthday);
								tvNationality.setText(nationalityParsed.getNationalityTitle());
							} else {
								// A null nationality opens an error dialog, while age and
								// nationality stay unset.
								new ErrorDialog(getActivity()).show();
							}
						}

					});
		}

		user.getParseObject("religion_id").fetchIfNeededInBackground(
				new GetCallback<ParseObject>() {

					@Override
					public void done(ParseObject religion, ParseException e) {
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}

						if (e == null) {
							Religion religionParsed = (Religion) religion;
							tvReligion.setText(religionParsed.getReligion());
						}
					}

				});

		final String birthCityPlaceId = user.getString("birth_city_place_id");

		if (!TextUtils.isEmpty(birthCityPlaceId)) {
			Places.GeoDataApi.getPlaceById(googleApiClient, birthCityPlaceId)
					.setResultCallback(new ResultCallback<PlaceBuffer>() {
						@Override
						public void onResult(PlaceBuffer places) {
							handleBirthCityPlace(places);
						}

						public void handleBirthCityPlace(PlaceBuffer places) {
							// If reading the first place throws IllegalStateException, the raw
							// place id is shown instead of an address. A failed lookup hides both
							// the value and its label.
							if (places.getStatus().isSuccess()) {
								try {
									final Place myPlace = places.get(0);
									tvBirthCity.setText(myPlace.getAddress());
								} catch (IllegalStateException e) {
									tvBirthCity.setText(birthCityPlaceId);
								}
							} else {
								tvBirthCity.setVisibility(View.GONE);
								tvBirthCityLabel.setVisibility(View.GONE);
							}

							// Runs on both branches so the place buffer is always released.
							places.release();
						}
					});
		} else {
			tvBirthCity.setVisibility(View.GONE);
			tvBirthCityLabel.setVisibility(View.GONE);
		}

		ParseObject citizenship = user.getParseObject("citizenship");

		if (citizenship != null) {
			tvCitizenship.setVisibility(View.VISIBLE);
			tvCitizenshipLabel.setVisibility(View.VISIBLE);

			// fetchInBackground always reloads the country, unlike the fetchIfNeeded calls used
			// for nationality and religion.
			citizenship.fetchInBackground(new GetCallback<ParseObject>() {

				@Override
				public void done(ParseObject country, ParseException e) {
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}

					if (e == null) {
						Country countryParsed = (Country) country;
						tvCitizenship.setText(countryParsed.getCountry());
					}
				}

			});
		} else {
			tvCitizenship.setVisibility(View.GONE);
			tvCitizenshipLabel.setVisibility(View.GONE);
		}

		Number rating = user.getNumber("rating");

		// A missing rating shows 0.
		if (rating == null) {
			tvRating.setText("0");
		} else {
			tvRating.setText(String.valueOf(rating));
		}

		String oldLocations = user.getString("old_locations");

		if (!TextUtils.isEmpty(oldLocations)) {
			tvOldLocations.setVisibility(View.VISIBLE);
			tvOldLocationsLabel.setVisibility(View.VISIBLE);
			tvOldLocations.setText(oldLocations);
		} else {
			tvOldLocations.setVisibility(View.GONE);
			tvOldLocationsLabel.setVisibility(View.GONE);
		}

		// Any gender other than 1, including missing, shows the female label.
		if (user.getInt("gender") == 1) {
			tvGender.setText(getString(R.string.gender_male));
		} else {
			tvGender.setText(getString(R.string.gender_female));
		}

		bindEducation();
		bindSocialStatus();

		String work = user.getString("work");

		if (!TextUtils.isEmpty(work)) {
			tvProfession.setVisibility(View.VISIBLE);
			tvProfessionLabel.setVisibility(View.VISIBLE);
			tvProfession.setText(work);
		} else {
			tvProfession.setVisibility(View.GONE);
			tvProfessionLabel.setVisibility(View.GONE);
		}

		String hobby = user.getString("hobby");

		if (!TextUtils.isEmpty(hobby)) {
			tvHobby.setVisibility(View.VISIBLE);
			tvHobbyLabel.setVisibility(View.VISIBLE);
			tvHobby.setText(hobby);
		} else {
			tvHobby.setVisibility(View.GONE);
			tvHobbyLabel.setVisibility(View.GONE);
		}

		String about = user.getString("about_me");

		if (!TextUtils.isEmpty(about)) {
			tvAbout.setVisibility(View.VISIBLE);
			tvAboutLabel.setVisibility(View.VISIBLE);
			tvAbout.setText(about);
		} else {
			tvAbout.setVisibility(View.GONE);
			tvAboutLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs only from onConnected with a non-null user. On the viewer's own profile it fills the
	 * city row and turns on both edit links. For another user it leaves the city row alone and
	 * puts the city address into tvEditProfile with no click action.
	 */
	private void bindCityAndEditButtons() {
		final String cityPlaceId = user.getString("city_place_id");

		if (!isOtherUser) {
			if (!TextUtils.isEmpty(cityPlaceId)) {
				tvCity.setVisibility(View.VISIBLE);
				tvCityLabel.setVisibility(View.VISIBLE);

				Places.GeoDataApi.getPlaceById(googleApiClient, cityPlaceId)
						.setResultCallback(new ResultCallback<PlaceBuffer>() {
							@Override
							public void onResult(PlaceBuffer places) {
								handleCityPlace(places);
							}

							public void handleCityPlace(PlaceBuffer places) {
								if (places.getStatus().isSuccess()) {
									try {
										final Place myPlace = places.get(0);
										tvCity.setText(myPlace.getAddress());
									} catch (IllegalStateException e) {
										tvCity.setText(cityPlaceId);
									}
								} else {
									tvCity.setVisibility(View.GONE);
									tvCityLabel.setVisibility(View.GONE);
								}

								places.release();
							}
						});
			} else {
				tvCity.setVisibility(View.GONE);
				tvCityLabel.setVisibility(View.GONE);
			}

			tvEditProfile.setText(getString(R.string.action_edit_profile));
			tvEditDatingProfile.setText(getString(R.string.edit_dating_profile));
			tvEditProfile.setOnClickListener(this);
			tvEditDatingProfile.setOnClickListener(this);
		} else {
			tvEditProfile.setOnClickListener(null);

			if (!TextUtils.isEmpty(cityPlaceId)) {
				Places.GeoDataApi.getPlaceById(googleApiClient, cityPlaceId)
						.setResultCallback(new ResultCallback<PlaceBuffer>() {
							@Override
							public void onResult(PlaceBuffer places) {
								handleEditPlace(places);
							}

							public void handleEditPlace(PlaceBuffer places) {
								if (places.getStatus().isSuccess()) {
									try {
										final Place myPlace = places.get(0);
										tvEditProfile.setText(myPlace.getAddress());
									} catch (IllegalStateException e) {
										tvEditProfile.setText(cityPlaceId);
									}
								}

								places.release();
							}
						});
			}

		}
	}

	private void bindEducation() {
		int degree = user.getInt("degree");

		// 0 or a missing degree hides the row, so entry 0 of education_options is never shown. Any
		// other value is used as an index and must fall inside the array. Degree 2 with branch X
		// shows entry 2, a comma and X.
		if (degree > 0) {
			String[] degreesArray = getResources().getStringArray(R.array.education_options);
			List<String> degreesList = new ArrayList<>(Arrays.asList(degreesArray));
			String educationDegree = degreesList.get(degree);
			String branch = user.getString("branch");

			if (!TextUtils.isEmpty(branch)) {
				String educationDegreeBranch = educationDegree + ", " + branch;
				tvEducation.setText(educationDegreeBranch);
			} else {
				tvEducation.setText(educationDegree);
			}

			tvEducation.setVisibility(View.VISIBLE);
			tvEducationLabel.setVisibility(View.VISIBLE);
		} else {
			tvEducation.setVisibility(View.GONE);
			tvEducationLabel.setVisibility(View.GONE);
		}
	}

	private void bindSocialStatus() {
		int socialStatus = user.getInt("socialStatus");

		// Works like bindEducation: 0 or missing hides the row, and any positive value must be a
		// valid index into the social_status array.
		if (socialStatus > 0) {
			tvSocialStatusLabel.setVisibility(View.VISIBLE);
			tvSocialStatus.setVisibility(View.VISIBLE);
			String profileSocialStatus = getSocialStatusOptions().get(socialStatus);
			tvSocialStatus.setText(profileSocialStatus);
		} else {
			tvSocialStatusLabel.setVisibility(View.GONE);
			tvSocialStatus.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_profile, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Hides the write-message action on the viewer's own profile.
		if (!isOtherUser) {
			menu.findItem(R.id.action_write_message).setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_write_message:
				// A profile opened from a chat goes back to that chat by finishing the activity
				// instead of stacking a new one.
				if (fromChat) {
					getActivity().finish();
				} else {
					ChatActivity.startFromProfile(getActivity(), userId, isDating);
				}

				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Cuts a centred square whose side is the shorter edge. An 800 by 600 bitmap starts at x = 400
	 * - 300 = 100 and yields 600 by 600. A 600 by 800 bitmap starts at y = 100.
	 */
	private Bitmap cropToSquare(Bitmap bitmap) {
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			bitmap = Bitmap.createBitmap(
					bitmap,
					bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
					0,
					bitmap.getHeight(),
					bitmap.getHeight()
			);
		} else {
			bitmap = Bitmap.createBitmap(
					bitmap,
					0,
					bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
					bitmap.getWidth(),
					bitmap.getWidth()
			);
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_avatar:
				// Only FULL or PHOTO open the full-size photo. A null accessLevel, as on the
				// viewer's own profile, makes the tap do nothing.
				if (((user.getParseFile("avatar")) != null) &&
						((accessLevel == ACCESS.FULL) || (accessLevel == ACCESS.PHOTO))) {
					String url = user.getParseFile("avatar").getUrl();
					PhotoActivity.newInstance(getActivity(), url);
				}

				break;

			case R.id.tv_rating:
				InviteActivity.start(getActivity());
				break;

			case R.id.tv_posts:
				Intent intentUserPosts = new Intent(getActivity(), UserPostsActivity.class);
				intentUserPosts.putExtra("user_id", user.getObjectId());
				// Request code 7 is shared with the comments and edit-profile launches, so
				// returning from any of them refreshes the screen in onActivityResult.
				startActivityForResult(intentUserPosts, 7);
				break;

			case R.id.tv_comments:
				Intent intentUserComments = new Intent(getActivity(), UserCommentsActivity.class);
				intentUserComments.putExtra("user_id", user.getObjectId());
				startActivityForResult(intentUserComments, 7);
				break;

			case R.id.tv_editProfile:
				Localytics.tagEvent("Profile Edit Profile");
				startActivityForResult(new Intent(getActivity(), EditProfileActivity.class), 7);
				break;

			case R.id.tv_editDatingProfile:
				Localytics.tagEvent("Profile Edit Dating Profile");
				// Started without a request code, so returning from the dating editor does not
				// refresh this screen.
				DatingProfileActivity.start(getActivity(), ParseUser.getCurrentUser().getObjectId());
				break;

			case R.id.tv_datingProfile:
				fragmentPickedListener.onFragmentPicked(DatingProfileFragment.newInstance(user.getObjectId()), getString(R.string.dating_form));
				break;

			case R.id.tv_datingAlbum:
				fragmentPickedListener.onFragmentPicked(PhotosFragment.newInstance(user.getObjectId()), getString(R.string.photos));
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts to any result code. The refresh rereads fields from the user object already held,
		// and reconnecting makes onConnected bind the city and edit links again.
		if (requestCode == 7) {
			populateProfile();
			googleApiClient.connect();
		}
	}

	/**
	 * Both flags give FULL, the photo flag alone gives PHOTO, the profile flag alone gives
	 * PROFILE, and neither gives NONE.
	 */
	private ACCESS resolveAccess(Access access) {
		if (access.getPhotoAccess() && access.getProfileAccess()) {
			return ACCESS.FULL;
		} else if (access.getPhotoAccess()) {
			return ACCESS.PHOTO;
		} else if (access.getProfileAccess()) {
			return ACCESS.PROFILE;
		} else {
			return ACCESS.NONE;
		}
	}

	private ArrayList<String> getSocialStatusOptions() {
		String[] socialStatusArray = getResources().getStringArray(R.array.social_status);
		List<String> socialStatusList = new ArrayList<>(Arrays.asList(socialStatusArray));

		return new ArrayList<>(socialStatusList);
	}

	/**
	 * Does nothing when the dialog is not showing, so several callbacks can each call it.
	 */
	final void dismissProgress() {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// The client is connected again only from onCreateView, handleUser or onActivityResult.
		googleApiClient.disconnect();
		super.onStop();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Guards against a connection that completes before user has been set.
		if (user != null) {
			bindCityAndEditButtons();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Without Places, the own profile still gets the edit texts and the edit-profile click,
		// but no city address.
		if (!isOtherUser) {
			tvEditProfile.setText(getString(R.string.action_edit_profile));
			tvEditDatingProfile.setText(getString(R.string.edit_dating_profile));
			tvEditProfile.setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Opens an analytics session, tags the screen by own or other profile, and uploads the
		// queued events on each resume.
		Localytics.openSession();

		if (isOtherUser) {
			Localytics.tagScreen("User profile");
		} else {
			Localytics.tagScreen("Profile basic info");
		}

		Localytics.upload();
	}

}
