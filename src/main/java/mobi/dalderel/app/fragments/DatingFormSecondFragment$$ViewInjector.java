/*
 * Binds the questionnaire fragment's view fields to the views of its inflated layout, and clears
 * them again. inject looks up each layout ID through the ButterKnife Finder in the given source
 * and casts the result to the field's declared type. reset sets each of those same fields back to
 * null. The fragment calls ButterKnife.inject right after inflating its layout, so every view
 * field is filled before the restore, listener and save code reads it.
 */
package mobi.dalderel.app.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import mobi.dalderel.app.R;

/**
 * A class to inject the views for {@link DatingFormSecondFragment}.
 */
@SuppressWarnings("unchecked")
public class DatingFormSecondFragment$$ViewInjector {
  /**
   * Each lookup must succeed. findRequiredView fails with an error naming the quoted field when
   * the ID is not found in source, so a layout missing any of these views stops injection at that
   * field. The fragment passes its inflated root view as source.
   */
  public static void inject(Finder finder, DatingFormSecondFragment target, Object source) {
    View view;
    // Most questions come as a pair: a label TextView and its answer RadioGroup. The fragment
    // later repaints the label bold, grey-suffixed or red, and saves the group's checked child
    // index.
    view = finder.findRequiredView(source, R.id.tvReligionLabel,  "field 'tvReligionLabel'");
    target.tvReligionLabel = (TextView) view;

    view = finder.findRequiredView(source, R.id.rgReligion,  "field 'rgReligion'");
    target.rgReligion = (RadioGroup) view;

    view = finder.findRequiredView(source, R.id.tvMyReligionLevelLabel,  "field 'tvMyReligionLevelLabel'");
    target.tvMyReligionLevelLabel = (TextView) view;

    // The two religion-level controls are cast to SeekBar; their progress values are stored
    // directly instead of as a child index.
    view = finder.findRequiredView(source, R.id.sbMyReligionLevel,  "field 'sbMyReligionLevel'");
    target.sbMyReligionLevel = (SeekBar) view;

    view = finder.findRequiredView(source, R.id.tvReligionLevelLabel,  "field 'tvReligionLevelLabel'");
    target.tvReligionLevelLabel = (TextView) view;

    view = finder.findRequiredView(source, R.id.sbReligionLevel,  "field 'sbReligionLevel'");
    target.sbReligionLevel = (SeekBar) view;

    view = finder.findRequiredView(source, R.id.tvSpouseNationalityLabel,  "field 'tvSpouseNationalityLabel'");
    target.tvSpouseNationalityLabel = (TextView) view;

    view = finder.findRequiredView(source, R.id.rgSpouseNationality,  "field 'rgSpouseNationality'");
    target.rgSpouseNationality = (RadioGroup) view;

    view = finder.findRequiredView(source, R.id.tvSpouseCountryLabel,  "field 'tvSpouseCountryLabel'");
    target.tvSpouseCountryLabel = (TextView) view;

    view = finder.findRequiredView(source, R.id.rgSpouseCountry,  "field 'rgSpouseCountry'");
    target.rgSpouseCountry = (RadioGroup) view;

    view = finder.findRequiredView(source, R.id.tvSpouseCultureLevelLabel,  "field 'tvSpouseCultureLevelLabel'");
    target.tvSpouseCultureLevelLabel = (TextView) view;

    view = finder.findRequiredView(source, R.id.rgSpouseCultureLevel,  "field 'rgSpouseCultureLevel'");
    target.rgSpouseCultureLevel = (RadioGroup) view;

    // The two gender blocks are kept as plain View, since the fragment only changes their
    // visibility.
    view = finder.findRequiredView(source, R.id.llWomenBlock,  "field 'llWomenBlock'");
    target.llWomenBlock = (View) view;

    view = finder.findRequiredView(source, R.id.tvSpouseWelfareMenLabel,  "field 'tvSpouseWelfareMenLabel'");
    target.tvSpouseWelfareMenLabel = (TextView) view;

    view = finder.findRequiredView(source, R.id.rgSpouseWelfareMen,  "field 'rgSpouseWelfareMen'");
    target.rgSpouseWelfareMen = (RadioGroup) view;

    view = finder.findRequiredView(source, R.id.tvSpouseEduMenLabel,  "field 'tvSpouseEduMenLabel'");
    target.tvSpouseEduMenLabel = (TextView) view;

    view = finder.findRequiredView(source, R.id.rgSpouseEduMen,  "field 'rgSpouseEduMen'");
    target.rgSpouseEduMen = (RadioGroup) view;

    view = finder.findRequiredView(source, R.id.llMenBlock,  "field 'llMenBlock'");
    target.llMenBlock = (View) view;

    view = finder.findRequiredView(source, R.id.tvSpouseWelfareWomenLabel,  "field 'tvSpouseWelfareWomenLabel'");
    target.tvSpouseWelfareWomenLabel = (TextView) view;

    view = finder.findRequiredView(source, R.id.rgSpouseWelfareWomen,  "field 'rgSpouseWelfareWomen'");
    target.rgSpouseWelfareWomen = (RadioGroup) view;

    view = finder.findRequiredView(source, R.id.tvSpouseEduWomenLabel,  "field 'tvSpouseEduWomenLabel'");
    target.tvSpouseEduWomenLabel = (TextView) view;

    view = finder.findRequiredView(source, R.id.rgSpouseEduWomen,  "field 'rgSpouseEduWomen'");
    target.rgSpouseEduWomen = (RadioGroup) view;

    view = finder.findRequiredView(source, R.id.tvSpouseKidsLabel,  "field 'tvSpouseKidsLabel'");
    target.tvSpouseKidsLabel = (TextView) view;

    view = finder.findRequiredView(source, R.id.rgSpouseKids,  "field 'rgSpouseKids'");
    target.rgSpouseKids = (RadioGroup) view;

    view = finder.findRequiredView(source, R.id.tvSpouseMarriageLabel,  "field 'tvSpouseMarriageLabel'");
    target.tvSpouseMarriageLabel = (TextView) view;

    view = finder.findRequiredView(source, R.id.rgSpouseMarriage,  "field 'rgSpouseMarriage'");
    target.rgSpouseMarriage = (RadioGroup) view;

    view = finder.findRequiredView(source, R.id.tvSpouseHeightInfo,  "field 'tvSpouseHeightInfo'");
    target.tvSpouseHeightInfo = (TextView) view;

    view = finder.findRequiredView(source, R.id.rgSpouseHeight,  "field 'rgSpouseHeight'");
    target.rgSpouseHeight = (RadioGroup) view;

    // btnSave is bound here, but its click listener is attached later by the fragment's
    // bindListeners, not by this injector.
    view = finder.findRequiredView(source, R.id.btnSave,  "field 'btnSave'");
    target.btnSave = (Button) view;
  }

  /**
   * Nulls, one for one, every field that inject set. After this, any method call on those fields
   * fails with a NullPointerException until inject runs again.
   */
  public static void reset(DatingFormSecondFragment target) {
    target.tvReligionLabel = null;
    target.rgReligion = null;
    target.tvMyReligionLevelLabel = null;
    target.sbMyReligionLevel = null;
    target.tvReligionLevelLabel = null;
    target.sbReligionLevel = null;
    target.tvSpouseNationalityLabel = null;
    target.rgSpouseNationality = null;
    target.tvSpouseCountryLabel = null;
    target.rgSpouseCountry = null;
    target.tvSpouseCultureLevelLabel = null;
    target.rgSpouseCultureLevel = null;
    target.llWomenBlock = null;
    target.tvSpouseWelfareMenLabel = null;
    target.rgSpouseWelfareMen = null;
    target.tvSpouseEduMenLabel = null;
    target.rgSpouseEduMen = null;
    target.llMenBlock = null;
    target.tvSpouseWelfareWomenLabel = null;
    target.rgSpouseWelfareWomen = null;
    target.tvSpouseEduWomenLabel = null;
    target.rgSpouseEduWomen = null;
    target.tvSpouseKidsLabel = null;
    target.rgSpouseKids = null;
    target.tvSpouseMarriageLabel = null;
    target.rgSpouseMarriage = null;
    target.tvSpouseHeightInfo = null;
    target.rgSpouseHeight = null;
    target.btnSave = null;
  }
}
