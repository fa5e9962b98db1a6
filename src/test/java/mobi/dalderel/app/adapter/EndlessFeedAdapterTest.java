package mobi.dalderel.app.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import mobi.dalderel.app.FeedData;
import mobi.dalderel.app.model.Nationality;
import mobi.dalderel.app.model.QuizHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * EndlessFeedAdapter, which no screen builds, in a list of a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class EndlessFeedAdapterTest extends FeedData {

    @Test
    public void pagesPastAFullPageWithTheQuizTile() throws Exception {
        Nationality nationality = nationality(100);
        ParseUser user = user("Ann", nationality);
        for (int i = 0; i <= 10; i++) {
            post(user, nationality, "p" + i);
        }
        ListView list = list();
        FeedAdapter feed = new FeedAdapter(list.getContext(), ParseObject.createWithoutData(QuizHeader.class, "quizHeadRu"));
        int[] pages = {0};
        EndlessFeedAdapter endless = new EndlessFeedAdapter(feed, SortOrder.SORT_ORDER_DATE, () -> pages[0]++);
        list.setAdapter(endless);
        for (int page = 1; page <= 2; page++) {
            endless.getView(endless.getCount() - 1, null, list);
            int loaded = page;
            waitUntil(() -> pages[0] == loaded);
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < feed.getCount(); i++) {
            if (feed.getItem(i).getObjectId() != null) {
                texts.add(feed.getItem(i).getText());
            }
        }
        assertEquals(1, feed.getItemViewType(1));
        assertEquals("[p10, p9, p8, p7, p6, p5, p4, p3, p2, p1, p0]", texts.toString());
    }
}
