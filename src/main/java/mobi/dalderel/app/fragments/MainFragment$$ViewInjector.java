/*
 * Binds each view field of MainFragment to the view with the matching id in the inflated layout,
 * and clears those fields again. ButterKnife.inject in MainFragment.onCreateView runs inject, so
 * the fields are bound before listeners are set or any query callback writes to them.
 */
package mobi.dalderel.app.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import mobi.dalderel.app.R;

public class MainFragment$$ViewInjector
{
    /**
     * findRequiredView throws, naming the field given as the last argument, when an id is absent
     * from source, so a layout missing any of these ids cannot be bound. Each cast assumes the id
     * sits on a view of the declared widget type, and a mismatch throws ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final MainFragment target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_main_rl_matching_block, "field 'rlMatchingBlock'");
        target.rlMatchingBlock = (RelativeLayout) view;
        // The three image and text pairs go into matchingViews as image, text, image, text, so
        // their ids must stay paired by number.
        view = finder.findRequiredView(source, R.id.fragment_main_iv_img_man1, "field 'ivMatch1'");
        target.ivMatch1 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.fragment_main_iv_img_man2, "field 'ivMatch2'");
        target.ivMatch2 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.fragment_main_iv_img_man3, "field 'ivMatch3'");
        target.ivMatch3 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.fragment_main_tv_tv_man1, "field 'tvMatch1'");
        target.tvMatch1 = (TextView) view;
        view = finder.findRequiredView(source, R.id.fragment_main_tv_tv_man2, "field 'tvMatch2'");
        target.tvMatch2 = (TextView) view;
        view = finder.findRequiredView(source, R.id.fragment_main_tv_tv_man3, "field 'tvMatch3'");
        target.tvMatch3 = (TextView) view;
        view = finder.findRequiredView(source, R.id.fragment_main_tv_rating_place, "field 'tvRating'");
        target.tvRating = (TextView) view;
        view = finder.findRequiredView(source, R.id.fragment_main_tv_bride_count, "field 'tvBridesRating'");
        target.tvBridesRating = (TextView) view;
        view = finder.findRequiredView(source, R.id.fragment_main_tv_groom_count, "field 'tvGroomesRating'");
        target.tvGroomesRating = (TextView) view;
        view = finder.findRequiredView(source, R.id.fragment_main_tv_test_count, "field 'tvTestCount'");
        target.tvTestCount = (TextView) view;
        // ivAvatar is the user's own avatar, which AvatarTarget rounds and writes to directly.
        view = finder.findRequiredView(source, R.id.avatar, "field 'ivAvatar'");
        target.ivAvatar = (ImageView) view;
        view = finder.findRequiredView(source, R.id.fragment_main_btn_extended_search, "field 'btnExtendedSearch'");
        target.btnExtendedSearch = (Button) view;
        view = finder.findRequiredView(source, R.id.fragment_main_btn_set_matching, "field 'btnMatchingSettings'");
        target.btnMatchingSettings = (Button) view;
        view = finder.findRequiredView(source, R.id.fragment_main_btn_go_to_tests, "field 'btnGoTests'");
        target.btnGoTests = (Button) view;
        // The two rating buttons are LinearLayouts, so a click lands on the whole row; onClick
        // tells them apart by id.
        view = finder.findRequiredView(source, R.id.fragment_main_ll_btn_rating_woman, "field 'btnRatingBrides'");
        target.btnRatingBrides = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.fragment_main_ll_btn_rating_man, "field 'btnRatingGroomes'");
        target.btnRatingGroomes = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.fragment_main_rl_matching_settings, "field 'rlMatchingSettings'");
        target.rlMatchingSettings = (RelativeLayout) view;
    }

    /**
     * Sets every field bound by inject back to null, releasing the fragment's references to the
     * views.
     */
    public static void reset(MainFragment target)
    {
        target.rlMatchingBlock = null;
        target.ivMatch1 = null;
        target.ivMatch2 = null;
        target.ivMatch3 = null;
        target.tvMatch1 = null;
        target.tvMatch2 = null;
        target.tvMatch3 = null;
        target.tvRating = null;
        target.tvBridesRating = null;
        target.tvGroomesRating = null;
        target.tvTestCount = null;
        target.ivAvatar = null;
        target.btnExtendedSearch = null;
        target.btnMatchingSettings = null;
        target.btnGoTests = null;
        target.btnRatingBrides = null;
        target.btnRatingGroomes = null;
        target.rlMatchingSettings = null;
    }
}
