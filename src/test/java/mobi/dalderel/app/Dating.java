package mobi.dalderel.app;

import android.view.View;
import android.widget.RadioGroup;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import mobi.dalderel.app.adapter.MatchingResultsAdapter;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.Religion;

import org.robolectric.RuntimeEnvironment;

/** Test support for the dating jobs. */
public final class Dating {

    /** A user whose dating form is complete, flagged so on this device; the last one made is logged in. */
    public static ParseUser complete(int gender, String firstName) throws Exception {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -25);
        ParseUser user = Backend.signUp("gender", gender, "firstName", firstName,
                "dateOfBirth", born.getTime(), "religion_id", ParseObject.createWithoutData(Religion.class, "relSunni00"),
                "nationality_id", ParseObject.createWithoutData(Nationality.class, "natTatar00"),
                "height", 175, "branch", "Law", "work", "Lawyer", "school_college", "School 1",
                "current_work", "Court", "children", 0, "in_marriage", 1, "was_in_marriage", 1,
                "ready_to_be_second", 2, "live_with", 0, "finances", 1, "move_out", 0,
                "take_spouse_religion", 0, "religion_index", 2,
                "spouse_nationality", 1, "spouse_country", 0, "spouse_culture_level", 0, "spouse_welfare", 0,
                "spouse_education", 0, "spouse_kids", 0, "spouse_marriage_attitude", 0, "spouse_height", 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("mobi.dalderel.app.registration_comp_prefs", 0).edit().putBoolean(user.getObjectId(), true).commit();
        return user;
    }

    public static Set<String> ids(MatchingResultsAdapter adapter) {
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(adapter.getItem(i).getUserPair().getObjectId());
        }
        return ids;
    }

    /** Taps the answers given as pairs of radio group and answer position. */
    public static void pick(View root, int... answers) {
        for (int i = 0; i < answers.length; i += 2) {
            ((RadioGroup) root.findViewById(answers[i])).getChildAt(answers[i + 1]).performClick();
        }
    }

    /** Lays a list out tall enough to show every row, as scrolling through it would. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }
}
