/*
 * Turns the stored answers of a ParseUser's dating form into titles and texts, both looked up by
 * the same question number. initData must run first: getAnswer reads the user it stores, and
 * getTitle and getAnswer both read the gender flag it sets. Numeric answers are positions in
 * option lists built from resource arrays or single strings, some swapped by gender, and a missing
 * or out-of-range answer gives null. The static helpers compute age and account age in whole units
 * and clamp results below zero to 0.
 */
package mobi.dalderel.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.parse.ParseUser;

import java.util.Calendar;
import java.util.Date;

import mobi.dalderel.app.R;

/**
 * A user's dating form answers as titled texts for the dating profile. Questions 0-11 are the
 * form's first part (about me), 12-22 its second (the spouse). Answers are stored as the chosen
 * option's position, so each option list follows the form's order. 1 (weight) and 17 (smoking
 * and alcohol) are no longer asked: they have no title and no answer.
 */
public class DatingInfo {

    /**
     * A long, so the millisecond subtraction and division in getRegistrationDays stay in long
     * arithmetic.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Context context;
    /**
     * Null until initData runs.
     */
    private ParseUser user;
    /**
     * Gender 1. A man's spouse questions describe a wife, so they use the *_women resources, as
     * DatingFormSecondFragment does.
     */
    private boolean male;

    public DatingInfo(Context context) {
        this.context = context;
    }

    public void initData(ParseUser user) {
        this.user = user;
        // Only the value 1 counts as male; 0, 2 or a missing gender all count as not male.
        male = user.getInt("gender") == 1;
    }

    /**
     * The question's title, or null for a question not asked.
     */
    public String getTitle(int question) {
        int title;
        // Questions 1 and 17, and any number outside 0-22, fall to default and return null.
        switch (question) {
            case 0: title = R.string.dating_height; break;
            case 2: title = R.string.activity_title_education; break;
            case 3: title = R.string.complete_reg_title_work; break;
            case 4: title = R.string.dating_children; break;
            case 5: title = R.string.dating_school_college; break;
            case 6: title = R.string.dating_brothers_and_sisters; break;
            case 7: title = R.string.dating_live_with; break;
            case 8: title = R.string.dating_finances; break;
            case 9: title = R.string.dating_move_out; break;
            case 10: title = male ? R.string.dating_wife_religion : R.string.dating_husband_religion; break;
            case 11: title = R.string.label_my_spouses_my_relegion_level; break;
            case 12: title = R.string.label_my_spouses_relegion; break;
            case 13: title = male ? R.string.label_my_spouses_relegion_level_women : R.string.label_my_spouses_relegion_level_man; break;
            case 14: title = male ? R.string.label_spouses_nationality_women : R.string.label_spouses_nationality_man; break;
            case 15: title = male ? R.string.label_spouses_country_women : R.string.label_spouses_country_man; break;
            case 16: title = male ? R.string.label_my_culture_level_women : R.string.label_my_culture_level_man; break;
            case 18: title = male ? R.string.label_women_welfare_women : R.string.label_my_spouses_welfare_man; break;
            case 19: title = male ? R.string.label_women_edu_women : R.string.label_my_spouses_edu_man; break;
            case 20: title = R.string.label_who_has_kids; break;
            case 21: title = R.string.label_spouse_marriage_women; break;
            case 22: title = male ? R.string.label_spouse_height_women : R.string.label_spouse_height_man; break;
            default: return null;
        }
        // Looked up only after the switch, so a question without a title never reaches getString.
        return context.getString(title);
    }

    /**
     * The user's answer as text, or null when it was not given.
     */
    public String getAnswer(int question) {
        switch (question) {
            case 0:
                Number height = user.getNumber("height");
                // intValue truncates, so a stored 175.6 prints as 175.
                return height == null ? null : context.getString(R.string.height_spinner_2_parts, height.intValue());
            case 2:
                // Position 0 of the degrees is the "choose" entry.
                Number degree = user.getNumber("degree");
                // A degree of 0 or none drops the degree, and join then returns the branch alone,
                // or null when the branch is empty too.
                return join(degree == null || degree.intValue() == 0 ? null : option(array(R.array.education_options), "degree"),
                        user.getString("branch"));
            case 3: return join(user.getString("work"), user.getString("current_work"));
            case 4: return option(array(R.array.dating_children_answers), "children");
            case 5: return user.getString("school_college");
            case 6:
                Number siblings = user.getNumber("brothers_and_sisters");
                // The sibling count is shown as a plain number.
                return siblings == null ? null : String.valueOf(siblings.intValue());
            case 7:
                // Item 3 of the resource list is replaced by the wording for the user's gender.
                return option(withGenderItem(R.array.dating_live_with_answers, 3,
                        male ? R.string.dating_live_with_male : R.string.dating_live_with_female), "live_with");
            case 8:
                return option(withGenderItem(R.array.dating_finances_answers, 3,
                        male ? R.string.dating_finances_male : R.string.dating_finances_female), "finances");
            case 9:
                // Three-item list built from single strings; an answer of 1 gives the *_2 string
                // for the user's gender.
                return option(male ? strings(R.string.ready_to_move_male_1_variant, R.string.ready_to_move_male_2, R.string.ready_to_move_male_3_variant)
                        : strings(R.string.ready_to_move_female_1_variant, R.string.ready_to_move_female_2, R.string.ready_to_move_female_3_variant), "move_out");
            case 10:
                return option(male ? strings(R.string.disgusting_faith_male, R.string.dont_care_male)
                        : strings(R.string.disgusting_faith_female, R.string.dont_care_female), "take_spouse_religion");
            case 11: return level("my_religion_level");
            case 12:
                return option(withGenderItem(R.array.dating_spouse_religion_answers, 1,
                        male ? R.string.religion_1_girl : R.string.religion_1_man), "religion_index");
            case 13: return level("religion_level");
            case 14: return option(array(R.array.dating_spouse_nationality_answers), "spouse_nationality");
            case 15: return option(array(R.array.dating_spouse_country_answers), "spouse_country");
            case 16: return option(array(R.array.dating_spouse_culture_level_answers), "spouse_culture_level");
            case 18:
                return option(array(male ? R.array.dating_spouse_welfare_women_answers : R.array.dating_spouse_welfare_men_answers), "spouse_welfare");
            case 19:
                return option(array(male ? R.array.dating_spouse_education_women_answers : R.array.dating_spouse_education_men_answers), "spouse_education");
            case 20: return option(array(R.array.dating_spouse_kids_answers), "spouse_kids");
            case 21: return option(array(R.array.dating_spouse_marriage_answers), "spouse_marriage_attitude");
            case 22:
                // The two genders' lists differ in order; e.g. an answer of 1 gives height_166_175
                // for a man and height_166_175_man for a woman.
                return option(male ? strings(R.string.height_155_165_women, R.string.height_166_175, R.string.height_176_185, R.string.height_185_women)
                        : strings(R.string.height_176_185, R.string.height_166_175_man, R.string.height_166_175, R.string.height_185_women), "spouse_height");
            default:
                return null;
        }
    }

    /**
     * A man's "married now" answer: 0 yes, 1 no.
     */
    public String isInMarriage(int answer) {
        // Any answer other than 0 or 1 gives null.
        return item(strings(R.string.yes, R.string.no), answer);
    }

    /**
     * "Married before": 0 yes, 1 no.
     */
    public String wasInMarriage(int answer) {
        return item(strings(R.string.yes, R.string.no), answer);
    }

    /**
     * A woman's readiness to become a second wife: 0 yes, 1 it depends, 2 no.
     */
    public String readyToBeSecond(int answer) {
        // An answer outside the array gives null.
        return item(array(R.array.dating_ready_to_be_second_answers), answer);
    }

    /**
     * Full years from the birth date to today; a date of today gives 0.
     */
    public static int getAge(Calendar dateOfBirth) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) - dateOfBirth.get(Calendar.MONTH);
        // Someone born on the 15th of this month 24 years back, checked on the 10th: the year gap
        // is 24, the month gap is 0 and 10 < 15, so the result is 23.
        if (month < 0 || (month == 0 && now.get(Calendar.DAY_OF_MONTH) < dateOfBirth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birth date in the future would give a negative age, so it is clamped to 0.
        return Math.max(age, 0);
    }

    /**
     * Whole days since the account was created; 0 when the date is unknown.
     */
    public static int getRegistrationDays(Date createdAt) {
        if (createdAt == null) {
            return 0;
        }
        // Integer division drops partial days: 36 hours gives 1. A creation time in the future
        // gives 0.
        return (int) Math.max(0, (System.currentTimeMillis() - createdAt.getTime()) / DAY_MILLIS);
    }

    private String level(String key) {
        Number level = user.getNumber(key);
        // A stored 7 gives "7", then the value_of text, then "10".
        return level == null ? null : level.intValue() + context.getString(R.string.value_of) + 10;
    }

    private String option(String[] options, String key) {
        Number answer = user.getNumber(key);
        return answer == null ? null : item(options, answer.intValue());
    }

    private static String item(String[] options, int position) {
        // A negative position or one past the end gives null instead of throwing.
        return position >= 0 && position < options.length ? options[position] : null;
    }

    private String[] array(int resId) {
        return context.getResources().getStringArray(resId);
    }

    private String[] strings(int... resIds) {
        String[] texts = new String[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            texts[i] = context.getString(resIds[i]);
        }
        return texts;
    }

    /**
     * The option list with the item the form words by gender put in its place.
     */
    private String[] withGenderItem(int arrayId, int position, int textId) {
        String[] options = array(arrayId);
        // A position beyond the list's end leaves the list unchanged.
        if (position < options.length) {
            options[position] = context.getString(textId);
        }
        return options;
    }

    private static String join(String first, String second) {
        // Both empty gives null; only one gives that one; "Engineer" and "Sales" give "Engineer,
        // Sales".
        if (TextUtils.isEmpty(first)) {
            return TextUtils.isEmpty(second) ? null : second;
        }
        return TextUtils.isEmpty(second) ? first : first + ", " + second;
    }
}
