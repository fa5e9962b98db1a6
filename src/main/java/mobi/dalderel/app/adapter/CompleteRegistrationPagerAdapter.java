/*
 * Supplies the eight pages of a fixed profile-completion flow, mapping each pager position to a
 * fragment built from a title string, the user field that page edits and, for some pages, the
 * value already stored on the user. City and country pages get only a title and field key,
 * question pages also get the current text and a description, and spinner pages get an options
 * list from a string array plus a saved selection index. The user and context are fixed at
 * construction and read again each time a page is built.
 */
package mobi.dalderel.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.dalderel.app.R;
import mobi.dalderel.app.fragments.PagerCityFragment;
import mobi.dalderel.app.fragments.PagerCountryFragment;
import mobi.dalderel.app.fragments.PagerQuestionFragment;
import mobi.dalderel.app.fragments.SpinnerPagerFragment;

/**
 * Страницы фрагментов при заполнении информации о пользователе
 */
public class CompleteRegistrationPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must be non-null: getItem reads stored answers from it for positions 1, 3, 4, 5, 6 and 7.
     */
    private ParseUser user; // текущий пользователь
    /**
     * Used for every title, description and options array, so it must stay valid as long as the
     * pager can build pages.
     */
    private Context context; // контекст

    /**
     * Конструктор
     * @param context контекст
     * @param fm менеджер фрагментов
     * @param user текущий пользователь
     */
    public CompleteRegistrationPagerAdapter(Context context, FragmentManager fm, ParseUser user) {
        // As a state pager adapter, pages can be destroyed and rebuilt, so getItem may run more
        // than once per position and reads the user's values again each time.
        super(fm);
        this.user = user;
        this.context = context;
    }

    /**
     * Инициализация фрагмента
     * @param position номер страницы
     * @return экземпляр фрагмента
     */
    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 7; getCount keeps the pager within that range.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = PagerCityFragment.newInstance(
                        context.getString(R.string.complete_reg_title_city),
                        "birth_city_place_id");
                break;
            case 1:
                fragment = PagerQuestionFragment.newInstance(
                        context.getString(R.string.complete_reg_title_old_locations),
                        "old_locations",
                        user.getString("old_locations"),
                        context.getString(R.string.complete_reg_description_old_locations));
                break;
            case 2:
                fragment = PagerCountryFragment.newInstance(
                        context.getString(R.string.complete_reg_title_locations),
                        "citizenship");
                break;
            case 3:
                Number degreeNumber = user.getNumber("degree");
                // A missing "degree" falls back to index 0; a stored 2 is passed as index 2.
                int degreeIndex = degreeNumber != null ? degreeNumber.intValue() : 0;
                // This overload also takes the key "branch" and the branch options list after the
                // spinner's own key.
                fragment = SpinnerPagerFragment.newInstance(
                        context.getString(R.string.activity_title_education),
                        "degree",
                        getBranchOptions(),
                        "branch",
                        degreeIndex,
                        context.getString(R.string.complete_reg_name_education));
                break;
            case 4:
                fragment = PagerQuestionFragment.newInstance(
                        context.getString(R.string.complete_reg_title_work),
                        "work",
                        user.getString("work"),
                        context.getString(R.string.complete_reg_desc_work));
                break;
            case 5:
                Number socialStatusNumber = user.getNumber("socialStatus");
                // Same fallback as the degree page: no stored "socialStatus" gives index 0.
                int statusIndex = socialStatusNumber != null ? socialStatusNumber.intValue() : 0;
                fragment = SpinnerPagerFragment.newInstance(
                        context.getString(R.string.complete_reg_title_social),
                        "socialStatus",
                        getSocialStatusOptions(),
                        statusIndex);
                break;
            case 6:
                fragment = PagerQuestionFragment.newInstance(
                        context.getString(R.string.complete_reg_title_hobby),
                        "hobby",
                        user.getString("hobby"),
                        context.getString(R.string.complete_reg_desc_hobby));
                break;
            case 7:
                fragment = PagerQuestionFragment.newInstance(
                        context.getString(R.string.complete_reg_title_about_me),
                        "about_me",
                        user.getString("about_me"),
                        context.getString(R.string.complete_reg_title_about_me));
                break;
        }
        return fragment;
    }

    /**
     * Получить количество фрагментов
     * @return количество фрагментов
     */
    @Override
    public int getCount() {
        // Must equal the number of cases in getItem (0 to 7); raising it alone would yield null
        // pages.
        return 8;
    }

    /**
     * Получить заголовок страницы
     * @param position номер страницы
     * @return заголовок страницы
     */
    @Override
    public String getPageTitle(int position) {
        // Pages are numbered from 1, so position 3 is formatted with 4; the resource must hold one
        // integer placeholder.
        return String.format(context.getString(R.string.complete_reg_state), position + 1);
    }

    /**
     * Получить список специальностей
     * @return список специальностей
     */
    private ArrayList<String> getBranchOptions() {
        String[] array = context.getResources().getStringArray(R.array.branches);
        // Copied into a new ArrayList because Arrays.asList returns a fixed-size view backed by
        // the array, which cannot grow or shrink.
        return new ArrayList<String>(Arrays.asList(array));
    }

    /**
     * Получить список социальных статусов
     * @return список социальных статусов
     */
    private ArrayList<String> getSocialStatusOptions() {
        String[] array = context.getResources().getStringArray(R.array.social_status);
        // Same copy as the branch list, giving the spinner page a resizable list.
        return new ArrayList<String>(Arrays.asList(array));
    }
}
