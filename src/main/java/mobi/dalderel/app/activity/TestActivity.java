/*
 * Runs one quiz for the signed-in user and saves the score. A chain of Parse background queries
 * loads the quiz header, then its quiz data, then the full question objects, and the questions are
 * shown one per page in a pager inside a view flipper. Each answer adds to a running point total,
 * and the last answer flips to the result page. Every save writes a TestResult (last page,
 * finished flag, points) into a map keyed by header id, stores that map in a CompletedQuiz and
 * updates the user's Rating points. Sharing finds or builds a result picture for the score, then
 * posts through SocialSharing to Facebook, VK or Odnoklassniki.
 */
package mobi.dalderel.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.sociallib.app.sample.SocialType;
import com.localytics.android.Localytics;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;
import com.vk.sdk.dialogs.VKCaptchaDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.dalderel.app.R;
import mobi.dalderel.app.adapter.QuizPagerAdapter;
import mobi.dalderel.app.fragments.TestQuizFragment.OnQuizItemAnsweredListener;
import mobi.dalderel.app.model.CompletedQuiz;
import mobi.dalderel.app.model.QuestionData;
import mobi.dalderel.app.model.QuizData;
import mobi.dalderel.app.model.QuizHeader;
import mobi.dalderel.app.model.QuizPicture;
import mobi.dalderel.app.model.Result;
import mobi.dalderel.app.model.TestResult;
import mobi.dalderel.app.settings.Prefs;
import mobi.dalderel.app.util.Constants;
import mobi.dalderel.app.util.SocialSharing;
import mobi.dalderel.app.view.NonSwipeableViewPager;

/**
 * Handles clicks on the start, Facebook and share buttons, and receives each answer from the quiz
 * fragments through onQuestionAnswered.
 */
public class TestActivity extends BaseActivity implements View.OnClickListener, OnQuizItemAnsweredListener {

    QuizHeader quizHeader;
    private Button startButton;
    private TextView bigTextView;
    private TextView smallTextView;
    private ViewPager pager;
    private ImageView headerImage;
    private ImageView backgroundImage;
    private ViewFlipper flipper;
    private TextView resultTextView;
    private Prefs prefs;
    /**
     * Starts at zero; onClick replaces it with the stored points when an unfinished attempt is
     * resumed.
     */
    private int points = 0;
    /**
     * Replaced in onCreate by the map passed in the intent, which can be null; saveResult creates
     * an empty map in that case.
     */
    HashMap<String,TestResult> testResults = new HashMap<String,TestResult>();
    String resultText ="";
    SocialSharing socialSharing;
    int questionCount = 0;
    QuizPagerAdapter pagerAdapter;
    /**
     * Set only when the last question is answered; onDestroy reads it so a finished result is not
     * overwritten with an unfinished one.
     */
    private boolean finished;
    private String headerId;
    private PageListener pageListener;
    private TextView scoreTextView;
    /**
     * When non-empty, saveResult updates the CompletedQuiz with this id instead of creating a new
     * one, and adjusts the rating by a difference rather than setting it.
     */
    String completedQuizId;
    /**
     * Score bands from the quiz data; stays null if loading them fails, and getResultText then
     * returns an empty string.
     */
    List<Result> results;
    ProgressBar progressBar;
    /**
     * Index from the intent, -1 when absent; analytics events report it plus one.
     */
    private int position;
    private View facebookButton;
    private Button shareButton;
    /**
     * Set by shareWithPicture before any network is called; getShareUrl and shareFacebook read its
     * score, header and picture.
     */
    private QuizPicture quizPicture;
    private final static String screenshotPath =  Environment.getExternalStorageDirectory().toString()
            + "/diaspora_results_screenshot.jpeg";
    LinearLayout screenshotLayout;
    /**
     * The user's Rating row, assigned later by the query in onCreate; saveResult reads and writes
     * its points, and leaves them alone while it is null (the query failed).
     */
    ParseObject ratingObject;
    /**
     * Points of this header's stored result at launch, or 0 if there is none; subtracted on a
     * retake so the rating holds the new score instead of both.
     */
    int previousBalance;

    private static String logTag = TestActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = new Prefs();
        Intent mIntent = getIntent();
        // Binds the view fields; it must run before setupAnimations, setClickListeners and the
        // background call below, which all use them.
        findViews();
        position = getIntent().getIntExtra("position", -1);
        // Finds the current user's Rating row. If there is none, a new one is created with the
        // user's gender and zero points and saved. The callback runs later, so ratingObject is
        // null until it fires.
        ParseQuery ratingQuery = ParseQuery.getQuery("Rating");
        ratingQuery.whereEqualTo("user", ParseUser.getCurrentUser());
        ratingQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e != null) {
                    // Without the row, saveResult leaves the rating as it is.
                    e.printStackTrace();
                } else if(list.size()>0){
                    ratingObject = list.get(0);
                }
                else{
                    ratingObject = new ParseObject("Rating");
                    ratingObject.put("user", ParseUser.getCurrentUser());
                    ratingObject.put("gender", ParseUser.getCurrentUser().getInt("gender"));
                    ratingObject.put("points",0);
                    ratingObject.saveInBackground();
                }
            }
        });

        if (mIntent != null) {
            headerId = mIntent.getStringExtra("extra.quiz.header");
            completedQuizId = mIntent.getStringExtra("extra.quiz.completed_quiz_id");
            testResults = (HashMap<String, TestResult>) mIntent.getSerializableExtra("extra.quiz.results");
            // Starts the header, quiz and question queries; the views fill in when the callbacks
            // arrive.
            loadHeader(headerId);
            // A stored result for this header means the quiz was taken or started before; its
            // points are kept so the rating can be adjusted by the difference.
            if (testResults != null && testResults.get(headerId) != null) {
                previousBalance = testResults.get(headerId).getBals();
            }
        } else {
            finish();
        }
        setupAnimations();
        setClickListeners();
        backgroundImage.setBackgroundResource(R.drawable.background_result);
        socialSharing = new SocialSharing(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VKUIHelper.onResume(this);
    }

    private void findViews() {
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        pager = (NonSwipeableViewPager) findViewById(R.id.pager);
        facebookButton = findViewById(R.id.facebookButton);
        shareButton = (Button)findViewById(R.id.shareButton);
        startButton = (Button) findViewById(R.id.startButton);
        resultTextView = (TextView) findViewById(R.id.resultText);
        scoreTextView = (TextView) findViewById(R.id.scoreText);
        bigTextView = (TextView) findViewById(R.id.textBig);
        smallTextView = (TextView) findViewById(R.id.textSmall);
        headerImage = (ImageView) findViewById(R.id.headerImage);
        backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
        screenshotLayout = (LinearLayout) findViewById(R.id.screenshotLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void setClickListeners() {
        facebookButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void setupAnimations() {
        Animation in = AnimationUtils.loadAnimation(this, R.anim.in_push_right);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.out_push_left);
        flipper.setInAnimation(in);
        flipper.setOutAnimation(out);
    }

    /**
     * The header image is loaded only when the header has a photo.
     */
    private void showHeader(QuizHeader quizHeader) {
        bigTextView.setText(quizHeader.getBigText());
        smallTextView.setText(quizHeader.getSmallText());
        if (quizHeader.getPhoto() != null) {
            Picasso.with(this)
                    .load(quizHeader.getPhoto().getUrl())
                    .into(headerImage);
        }
    }

    private void setupQuestions(List<QuestionData> questionsData) {

        // Orders questions by ordinal, which sets their page order. Subtracting the ordinals gives
        // the sign: ordinals 3 and 1 give 2, so ordinal 1 comes first.
        Collections.sort(questionsData, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareByOrdinal((QuestionData) o1, (QuestionData) o2);
            }

            public int compareByOrdinal(QuestionData data1, QuestionData data2) {
                return (Integer) data1.getOrdinal() - (Integer) data2.getOrdinal();
            }
        });
        pagerAdapter = new QuizPagerAdapter(getSupportFragmentManager(), questionsData);
        pager.setAdapter(pagerAdapter);
        // The pager is disabled, so pages change only through setCurrentItem in onClick and
        // onQuestionAnswered.
        pager.setEnabled(false);
        // The listener keeps the action bar title and the progress bar in step with the current
        // page.
        pageListener = new PageListener(this);
        pager.setOnPageChangeListener(pageListener);
    }

    /**
     * Chains three background loads: the header by id, then the quiz data by the header's quiz
     * object id, then all question objects by their ids. Each callback checks isFinishing first so
     * views are not touched after the activity closes.
     */
    private void loadHeader(String quizHeaderId) {
        ParseQuery<QuizHeader> headerParseQuery = QuizHeader.getQuery();
        headerParseQuery.getInBackground(quizHeaderId, new GetCallback<QuizHeader>() {
            public void done(QuizHeader quizHeader, ParseException e) {
                onHeaderLoaded(quizHeader, e);
            }

            public void onHeaderLoaded(QuizHeader quizHeader, ParseException e) {
                if (!isFinishing()) {
                    if (e != null) {
                        // A failed header load shows the error text as an alert and loads nothing
                        // further.
                        e.printStackTrace();
                        Crouton.showText(TestActivity.this, e.getMessage(), Style.ALERT);
                        return;
                    }
                    TestActivity.this.quizHeader = quizHeader;
                    showHeader(quizHeader);
                    ParseObject quiz = quizHeader.getQuiz();
                    ParseQuery<QuizData> quizDataParseQuery = QuizData.getQuery();
                    quizDataParseQuery.getInBackground(quiz.getObjectId(), new GetCallback<QuizData>() {
                        public void done(QuizData quizData, ParseException e) {
                            onQuizLoaded(quizData, e);
                        }

                        public void onQuizLoaded(QuizData quizData, ParseException e) {
                            if (!isFinishing()) {
                                if (e == null) {

                                   try {
                                       // A failure here is only logged; results stays null and the
                                       // result text is left empty.
                                       results =quizData.getResults();
                                   } catch (ParseException ex) {
                                       ex.printStackTrace();
                                   }

                                    List<QuestionData> questions = quizData.getAllQuestions();
                                    questionCount = questions.size();
                                    // The progress maximum equals the question count, and
                                    // PageListener sets progress to the page index plus one, so
                                    // the last page fills the bar.
                                    progressBar.setMax(questionCount);
                                    // The questions are fetched again by their ids in one
                                    // whereContainedIn query, and setupQuestions builds the pager
                                    // from that list.
                                    List<String> ids = new ArrayList<String>();
                                    for (QuestionData question : questions) {
                                        ids.add(question.getObjectId());
                                    }
                                    ParseQuery<QuestionData> questionDataParseQuery = QuestionData.getQuery();
                                    questionDataParseQuery.whereContainedIn("objectId", ids);
                                    questionDataParseQuery.findInBackground(new FindCallback<QuestionData>() {
                                        public void done(List<QuestionData> questionsList, ParseException e) {
                                            if (!isFinishing()) {
                                                if (e == null) {
                                                    setupQuestions(questionsList);
                                                } else {
                                                    e.printStackTrace();
                                                    Crouton.showText(TestActivity.this, e.getMessage(), Style.ALERT);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    e.printStackTrace();
                                    // A failed quiz load shows the error text as an alert and
                                    // leaves the pager empty.
                                    Crouton.showText(TestActivity.this, e.getMessage(), Style.ALERT);
                                }
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Picks the network by comparing the chosen item's text with each label. Each network logs a
     * "Test Share" event with its short code and then calls share; Cancel only dismisses the
     * dialog.
     */
    private void showShareDialog(){
            final CharSequence[] items = {getString(R.string.share_facebook), getString(R.string.share_vkontakte),
                    getString(R.string.share_odnoklassniki), getString(R.string.cancel)};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.choose_social_net));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].equals(getString(R.string.share_facebook))) {
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("network", "fb");
                        Localytics.tagEvent("Test Share", articleParams);
                        share(SocialType.FACEBOOK);
                    } else if (items[item].equals(getString(R.string.share_vkontakte))) {
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("network", "vk");
                        Localytics.tagEvent("Test Share", articleParams);
                        share(SocialType.VK);

                    } else if (items[item].equals(getString(R.string.share_odnoklassniki))) {
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("network", "ok");
                        Localytics.tagEvent("Test Share", articleParams);
                        share(SocialType.ODNOKLASSNIKI);
                    } else if (items[item].equals(getString(R.string.cancel))) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startButton:
                // Moves from the header page to the questions. The title shows question 1 of
                // questionCount.
                flipper.showNext();
                getSupportActionBar().setTitle("1" + getString(R.string.test_question_points_from) + questionCount);
                // Resumes an unfinished stored attempt by restoring its points and jumping to its
                // saved page. A finished stored result leaves points at zero and the pager on the
                // first question.
                if (testResults != null && testResults.get(headerId) != null) {
                    TestResult testResult = testResults.get(headerId);
                    if (!testResult.isFinished()) {
                        points = testResult.getBals();
                        pager.setCurrentItem(testResult.getLastPage());
                    }
                }
                break;
            case R.id.facebookButton:
                share(SocialType.FACEBOOK);
                break;
            case R.id.shareButton:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a connection; otherwise the connection dialog is shown. It looks for a QuizPicture
     * with this header and the stored score, and uses the first one that has a picture URL. If
     * there is none, the result layout is captured, uploaded as a file and saved as a new
     * QuizPicture for that score before sharing. The progress dialog cannot be cancelled and is
     * dismissed on each path.
     */
    private void share(final SocialType socialType) {
        if (isNetworkAvailable()) {
            final ProgressDialog dialog = new ProgressDialog(TestActivity.this);
            dialog.setMessage(getString(R.string.progress_dialog));
            dialog.show();
            dialog.setCancelable(false);

            ParseQuery<QuizPicture> query = QuizPicture.getQuery();
            // Reads the result stored for this header; saveResult puts it there when the last
            // question is answered.
            final TestResult result = testResults.get(headerId);
            query.whereEqualTo("score", result.getBals());
            query.whereEqualTo("quizHeader", quizHeader);

            query.findInBackground(new FindCallback<QuizPicture>() {
                @Override
                public void done(List<QuizPicture> list, ParseException e) {
                    if (!isFinishing()) {
                        if (e == null) {
                            for (final QuizPicture quizPcture : list) {
                                if (quizPcture.getPicture().getUrl() != null) {
                                    dialog.dismiss();
                                    shareWithPicture(quizPcture, socialType);
                                    return;
                                }
                            }
                            // The new picture is a capture of the result layout on the share
                            // background.
                            byte[] screen = captureView(screenshotLayout);
                            final ParseFile file = new ParseFile("photo.png", screen);

                            file.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (!isFinishing()) {
                                        if (e != null) {
                                            // A failed upload saves and shares nothing.
                                            e.printStackTrace();
                                            dialog.dismiss();
                                            return;
                                        }
                                        QuizPicture quizPcture = new QuizPicture();
                                        quizPcture.setPicture(file);
                                        quizPcture.setScore(result.getBals());
                                        quizPcture.setQuizHeader(quizHeader);
                                        quizPcture.saveInBackground();
                                        dialog.dismiss();
                                        shareWithPicture(quizPcture, socialType);
                                    }
                                }
                            });
                        } else {
                            e.printStackTrace();
                            dialog.dismiss();
                            dialog.dismiss();
                        }
                    }
                }
            });
        } else {
            showConnectionDialog();
        }
    }

    /**
     * Copies the drawing cache with createBitmap before the cache is turned off. It draws that
     * copy centred on the share background scaled to 1200x600, then compresses the result as PNG
     * into bytes. It returns null if compressing throws.
     */
    private byte[] captureView(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

       Bitmap mutableBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.background_share), 1200, 600, false);
        // The copy has already been taken, so this background shows on the layout afterwards but
        // is not in the captured bitmap.
        view.setBackgroundResource(R.drawable.share_background);
        view.setDrawingCacheEnabled(false);
        // Center the captured view on the scaled share background
        float top = mutableBitmap.getHeight() / 2 - (bitmap.getHeight() / 2);
        // With an 800x400 view, left is 600-400=200 and top is 300-200=100.
        // Integer division drops the half pixel for odd sizes.
        float left = mutableBitmap.getWidth() / 2 - (bitmap.getWidth() / 2);
        Canvas mCanvas = new Canvas(mutableBitmap);
        mCanvas.drawBitmap(bitmap, left, top, null);
        File screenshotFile = new File(screenshotPath);
        byte[] byteArray = null;

        try{
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
            byteArray = stream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * Stores the picture first because every share path builds its link from it. VK needs
     * authorization first, so its post happens in the SDK listener.
     */
    final void shareWithPicture(QuizPicture picture, SocialType socialType) {
        quizPicture = picture;
        switch (socialType) {
            case FACEBOOK:
                shareFacebook();
                break;
            case ODNOKLASSNIKI:
                shareOk();
                break;
            case VK:
                authorizeVk();
                break;
            default:
                break;
        }
    }

    /**
     * Registers the SDK listener and then asks for authorization. When a new token is received or
     * an existing one accepted, it posts the share link and finishes the activity. An expired
     * token triggers a new authorization, a captcha error shows the SDK captcha dialog, and access
     * denial shows the error message.
     */
    private void authorizeVk() {
        VKSdk.initialize(new VKSdkListener() {
            @Override
            public void onCaptchaError(VKError vkError) {
                new VKCaptchaDialog(vkError).show();
            }

            @Override
            public void onTokenExpired(VKAccessToken vkAccessToken) {
                VKSdk.authorize(Constants.VK_SCOPE);
            }

            @Override
            public void onAccessDenied(VKError vkError) {
                new AlertDialog.Builder(TestActivity.this)
                        .setMessage(vkError.errorMessage)
                        .show();
            }

            @Override
            public void onReceiveNewToken(VKAccessToken vkAccessToken) {
                if (vkAccessToken != null) {
                    // A new token is stored under the Prefs.VK_ACCESS_TOKEN key before posting.
                    vkAccessToken.saveTokenToSharedPreferences(TestActivity.this, Prefs.VK_ACCESS_TOKEN);
                }
                socialSharing.postVk(getShareUrl());
                finish();
            }

            @Override
            public void onAcceptUserToken(VKAccessToken vkAccessToken) {
                socialSharing.postVk(getShareUrl());
                finish();
            }
        }, "YOUR_VK_APP_ID");
        VKSdk.authorize(Constants.VK_SCOPE);
    }

    private void shareOk() {
        socialSharing.postOk(getShareUrl());
    }

    /**
     * Builds the share link from the picture's score and its header's object id as query
     * parameters, so every user with the same score on a quiz shares the same link.
     */
    final String getShareUrl() {
        return "http://share.example/sn/?s=" + quizPicture.getScore() + "&h=" + quizPicture.getQuizHeader().getObjectId();
    }

    private void shareFacebook() {
        // Passes the header's publish text in two arguments, together with the picture URL; the
        // listener does nothing on either outcome.
        socialSharing.shareFacebook(getShareUrl(), quizHeader.getPublishText(), quizHeader.getPublishText(), quizPicture.getPicture().getUrl(), new SocialSharing.OnSocialSharedListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Saves the current page and points as an unfinished attempt whenever the quiz was not
     * completed, so a later start can resume there. This also runs when the questions were never
     * started, giving page 0 and the current points.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!finished) {
            saveResult(new TestResult(pager.getCurrentItem(), false, points));
        }
        VKUIHelper.onDestroy(this);
    }

    /**
     * Adds the answer's value to the total, then either finishes or moves one page on. With 5
     * questions, answering on page 4 gives 4+1 == 5, which finishes. Finishing saves a finished
     * result and shows the score and the matching result text. It then flips to the result page
     * and sends a Parse event with the test name, gender and nationality id.
     */
    @Override
    public void onQuestionAnswered(int value) {
        points += value;
        if (pager.getCurrentItem() + 1 == pagerAdapter.getCount()) {
            finished = true;
            saveResult(new TestResult(pager.getCurrentItem(), true, points));
            scoreTextView.setText(buildScoreText(points));
            resultText = getResultText();
            resultTextView.setText(resultText);
            flipper.showNext();
            getSupportActionBar().setTitle(getString(R.string.test_result));

            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("test_name", quizHeader.getBigText());
            articleParams.put("gender",  String.valueOf(ParseUser.getCurrentUser().getInt("gender")));
            articleParams.put("nationality", ParseUser.getCurrentUser().getParseObject("nationality_id").getObjectId());
            ParseAnalytics.trackEventInBackground("test_finished", articleParams);

        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    /**
     * Puts the result into the map under the header id and saves the whole map, so results for
     * other headers are kept. With an existing completed id, that record is fetched, or created
     * with the same id if the fetch returns null. Without one, a new record is created. Both paths
     * write the rating and then set RESULT_OK.
     */
    private void saveResult(final TestResult result) {
        if (testResults == null) {
            testResults = new HashMap<String, TestResult>();
        }
        testResults.put(headerId, result);
        if (!TextUtils.isEmpty(completedQuizId)) {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("index", String.valueOf(position + 1));
            Localytics.tagEvent("Test Restart finish", articleParams);

            final ParseQuery<CompletedQuiz> query = CompletedQuiz.getQuery();
            query.getInBackground(completedQuizId, new GetCallback<CompletedQuiz>() {
                @Override
                public void done(CompletedQuiz completedQuiz, ParseException e) {
                    onCompletedQuizLoaded(completedQuiz, e);
                }

                public void onCompletedQuizLoaded(CompletedQuiz completedQuiz, ParseException e) {
                    if (completedQuiz == null) {
                        completedQuiz = new CompletedQuiz();
                        completedQuiz.setObjectId(completedQuizId);
                    }
                    completedQuiz.setTestResults(testResults);
                    completedQuiz.setUserId();
                    completedQuiz.saveInBackground();

                    if (ratingObject == null) {
                        setResult(RESULT_OK, null);
                        return;
                    }
                    // Replaces the old score with the new one in the rating: 30 rating points, a
                    // previous balance of 5 and a new score of 8 give 30+8-5=33.
                    ratingObject.put("points", ratingObject.getInt("points") + result.getBals() - previousBalance);
                    ratingObject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            setResult(RESULT_OK, null);
                        }
                    });
                }
            });

        } else {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("index", String.valueOf(position + 1));
            articleParams.put("points", String.valueOf(result.getBals()));
            Localytics.tagEvent("Test start Finish", articleParams);

            CompletedQuiz completedQuiz = new CompletedQuiz();
            completedQuiz.setTestResults(testResults);
            completedQuiz.setUserId();
            completedQuiz.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // On a first completion the rating points are set to this result's points, not
                    // added to the existing total.
                    if (ratingObject != null) {
                        ratingObject.put("points", result.getBals());
                        ratingObject.saveInBackground();
                    }
                    setResult(RESULT_OK, null);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Holds the activity so it can update the title and progress bar on each page change.
     * Selecting page 0 sets progress to 1.
     */
    class PageListener extends ViewPager.SimpleOnPageChangeListener {

        final TestActivity activity;

        PageListener(TestActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int i) {
            activity.getSupportActionBar().setTitle(
                    activity.pagerAdapter.getPageTitle(i));

            activity.progressBar.setProgress(i + 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VKUIHelper.onActivityResult(this, requestCode, resultCode, data);
        // VKUIHelper gets every result first. Request code 7 is logged and closes the activity.
        if (requestCode == 7) {
            Log.e(logTag, "Success");
            finish();
        }
    }

    /**
     * Returns the text of the first band whose range holds the points, with both ends included.
     * With bands 0–5 and 6–10, 6 points picks the second band. Returns an empty string when
     * results is null or no band matches.
     */
    private String getResultText() {
        if (results != null) {
            for (Result result : results) {
                if (points >= result.getMinValue() && points <= result.getMaxValue()) {
                    return result.getText();
                }
            }
        }
        return "";
    }

    /**
     * Puts the number on the first line and the plural label for that count on the second. Only
     * the number is drawn at double size: for 12 the span covers the two characters "12".
     */
    private SpannableString buildScoreText(int score){
        String text = score + "\n" + getResources().getQuantityString(R.plurals.quiz_score_points, score);
        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new RelativeSizeSpan(2f), 0, String.valueOf(score).length(), 0);
        return spanString;
    }

    /**
     * Reports a connection only when there is an active network and it is both connected and
     * available; with no active network it returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
        }
        return false;
    }

}
