/*
 * Binds the views of DatingFormFragment's layout to its fields and later unbinds them. inject
 * looks up each id in source through ButterKnife's Finder, casts the view to the field's type and
 * stores it on target. reset sets the same fields back to null, so the fragment no longer holds
 * the views. Both methods touch the same set of fields, so a field added to one must also be added
 * to the other.
 */
package mobi.dalderel.app.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import mobi.dalderel.app.R;

/**
 * A class to inject the views for {@link DatingFormFragment}. Every view is required.
 */
public class DatingFormFragment$$ViewInjector {
  /**
   * The string after each id names the field in the failure findRequiredView reports when that id
   * is absent.
   */
  public static void inject(Finder finder, DatingFormFragment target, Object source) {
    // Each cast must match the view's class in the layout, or a ClassCastException is thrown
    // during injection.
    target.spinnerHeight = (Spinner) finder.findRequiredView(source, R.id.dating_height_spinner, "field 'spinnerHeight'");
    target.rgChildren = (RadioGroup) finder.findRequiredView(source, R.id.rgNumberOfChildren, "field 'rgChildren'");
    target.tvChildrenLabel = (TextView) finder.findRequiredView(source, R.id.dating_number_of_children, "field 'tvChildrenLabel'");
    target.rgCurrentMarriage = (RadioGroup) finder.findRequiredView(source, R.id.rgCurrentMarriage, "field 'rgCurrentMarriage'");
    target.tvCurrentMarriage = (TextView) finder.findRequiredView(source, R.id.dating_current_marriage, "field 'tvCurrentMarriage'");
    target.rgMarriageBefore = (RadioGroup) finder.findRequiredView(source, R.id.rgMarriageBefore, "field 'rgMarriageBefore'");
    target.tvWasInMarriageLabel = (TextView) finder.findRequiredView(source, R.id.dating_marriage_before, "field 'tvWasInMarriageLabel'");
    target.rgReadyToBeSecond = (RadioGroup) finder.findRequiredView(source, R.id.rgReadyToBeSecond, "field 'rgReadyToBeSecond'");
    target.tvReadyToBeSecondLabel = (TextView) finder.findRequiredView(source, R.id.dating_ready_to_be_second, "field 'tvReadyToBeSecondLabel'");
    target.sbBrothersSisters = (SeekBar) finder.findRequiredView(source, R.id.sbBrothersAndSisters, "field 'sbBrothersSisters'");
    target.tvBrothersAndSistersLabel = (TextView) finder.findRequiredView(source, R.id.dating_brothers_and_sisters, "field 'tvBrothersAndSistersLabel'");
    target.rgLiveWith = (RadioGroup) finder.findRequiredView(source, R.id.rgLiveWith, "field 'rgLiveWith'");
    target.tvLiveWithLabel = (TextView) finder.findRequiredView(source, R.id.dating_whom_live_with, "field 'tvLiveWithLabel'");
    target.rgFinances = (RadioGroup) finder.findRequiredView(source, R.id.rgFinances, "field 'rgFinances'");
    target.tvFinancesLabel = (TextView) finder.findRequiredView(source, R.id.dating_finances, "field 'tvFinancesLabel'");
    target.rgMoveOut = (RadioGroup) finder.findRequiredView(source, R.id.rgMoveOut, "field 'rgMoveOut'");
    target.tvMoveOutLabel = (TextView) finder.findRequiredView(source, R.id.dating_move_out, "field 'tvMoveOutLabel'");
    target.rgTakeSpouseReligion = (RadioGroup) finder.findRequiredView(source, R.id.rgTakeSpouseReligion, "field 'rgTakeSpouseReligion'");
    target.tvTakeSpouseReligionLabel = (TextView) finder.findRequiredView(source, R.id.dating_take_spouse_religion, "field 'tvTakeSpouseReligionLabel'");
    target.etSchoolCollegeInfo = (EditText) finder.findRequiredView(source, R.id.etSchoolCollegeInfo, "field 'etSchoolCollegeInfo'");
    target.tvSchoolCollegeLabel = (TextView) finder.findRequiredView(source, R.id.dating_school_college_info_label, "field 'tvSchoolCollegeLabel'");
    target.spinnerEdu = (Spinner) finder.findRequiredView(source, R.id.dating_education_spinner, "field 'spinnerEdu'");
    // eduBlock, llInMarriageRightNow, llWasInMarriage and llReadyToBeSecond are held as plain
    // View, so any view class in the layout fits them.
    target.eduBlock = (View) finder.findRequiredView(source, R.id.llEduBlock, "field 'eduBlock'");
    target.etEduInfo = (EditText) finder.findRequiredView(source, R.id.etEduInfo, "field 'etEduInfo'");
    target.tvEduInfoLabel = (TextView) finder.findRequiredView(source, R.id.dating_edu_info_label, "field 'tvEduInfoLabel'");
    target.etWorkInfo = (EditText) finder.findRequiredView(source, R.id.etWorkInfo, "field 'etWorkInfo'");
    target.tvWorkInfoLabel = (TextView) finder.findRequiredView(source, R.id.dating_work_info_label, "field 'tvWorkInfoLabel'");
    target.etCurrentWorkInfo = (EditText) finder.findRequiredView(source, R.id.etCurrentWorkInfo, "field 'etCurrentWorkInfo'");
    target.tvCurrentWorkLabel = (TextView) finder.findRequiredView(source, R.id.dating_current_work_info_label, "field 'tvCurrentWorkLabel'");
    target.llInMarriageRightNow = (View) finder.findRequiredView(source, R.id.llInMarriageRightNow, "field 'llInMarriageRightNow'");
    target.tvEduSpinnerLabel = (TextView) finder.findRequiredView(source, R.id.tvDatingEduSpinnerLabel, "field 'tvEduSpinnerLabel'");
    // The height spinner's label is found under the id dating_view_label.
    target.tvHeightSpinnerLabel = (TextView) finder.findRequiredView(source, R.id.dating_view_label, "field 'tvHeightSpinnerLabel'");
    target.llWasInMarriage = (View) finder.findRequiredView(source, R.id.llWasInMarriage, "field 'llWasInMarriage'");
    target.llReadyToBeSecond = (View) finder.findRequiredView(source, R.id.llReadyToBeSecond, "field 'llReadyToBeSecond'");
    // btnSave is looked up last. A failed lookup on any earlier id stops inject with an exception,
    // leaving that field and every later one unset.
    target.btnSave = (Button) finder.findRequiredView(source, R.id.btnDatingSave, "field 'btnSave'");
  }

  /**
   * Clears exactly the fields that inject sets, in the same order.
   */
  public static void reset(DatingFormFragment target) {
    // After reset, each of these fields is null, so fragment code must not use them until inject
    // runs again.
    target.spinnerHeight = null;
    target.rgChildren = null;
    target.tvChildrenLabel = null;
    target.rgCurrentMarriage = null;
    target.tvCurrentMarriage = null;
    target.rgMarriageBefore = null;
    target.tvWasInMarriageLabel = null;
    target.rgReadyToBeSecond = null;
    target.tvReadyToBeSecondLabel = null;
    target.sbBrothersSisters = null;
    target.tvBrothersAndSistersLabel = null;
    target.rgLiveWith = null;
    target.tvLiveWithLabel = null;
    target.rgFinances = null;
    target.tvFinancesLabel = null;
    target.rgMoveOut = null;
    target.tvMoveOutLabel = null;
    target.rgTakeSpouseReligion = null;
    target.tvTakeSpouseReligionLabel = null;
    target.etSchoolCollegeInfo = null;
    target.tvSchoolCollegeLabel = null;
    target.spinnerEdu = null;
    target.eduBlock = null;
    target.etEduInfo = null;
    target.tvEduInfoLabel = null;
    target.etWorkInfo = null;
    target.tvWorkInfoLabel = null;
    target.etCurrentWorkInfo = null;
    target.tvCurrentWorkLabel = null;
    // The containers are cleared just like the labels and inputs.
    target.llInMarriageRightNow = null;
    target.tvEduSpinnerLabel = null;
    target.tvHeightSpinnerLabel = null;
    target.llWasInMarriage = null;
    target.llReadyToBeSecond = null;
    // btnSave is cleared last, matching inject.
    target.btnSave = null;
  }
}
