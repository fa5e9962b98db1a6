/*
 * Sets each view field of PremiumMatchingActivity by looking up a fixed view id in the given
 * source through ButterKnife's Finder and casting the view to the field's type. reset sets the
 * same fields back to null. ButterKnife.inject(this) in the activity's onCreate runs after
 * setContentView, so the layout's views already exist when they are looked up. The activity's
 * other methods use these fields directly and assume inject has filled them.
 */
package mobi.dalderel.app.activity;

import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import mobi.dalderel.app.views.CheckBoxGroup;

public class PremiumMatchingActivity$$ViewInjector
{
  /**
   * findRequiredView fails with a message naming the field, built from the third argument, when
   * the id is not in source. A view whose type does not match the field causes a
   * ClassCastException at the cast. Either way, the fields after the failing one stay unset.
   */
  public static void inject(Finder finder, PremiumMatchingActivity target, Object source)
  {
    target.tvAgeLabel = ((TextView)finder.findRequiredView(source, 2131558585, "field 'tvAgeLabel'"));
    target.tvAge = ((TextView)finder.findRequiredView(source, 2131558586, "field 'tvAge'"));
    target.tvHeightLabel = ((TextView)finder.findRequiredView(source, 2131558587, "field 'tvHeightLabel'"));
    target.tvHeight = ((TextView)finder.findRequiredView(source, 2131558588, "field 'tvHeight'"));
    target.tvKids = ((TextView)finder.findRequiredView(source, 2131558589, "field 'tvKids'"));
    target.cbgKids = ((CheckBoxGroup)finder.findRequiredView(source, 2131558590, "field 'cbgKids'"));
    target.tvPolygamy = ((TextView)finder.findRequiredView(source, 2131558591, "field 'tvPolygamy'"));
    target.rgPolygamy = ((RadioGroup)finder.findRequiredView(source, 2131558592, "field 'rgPolygamy'"));
    target.tvLivesWith = ((TextView)finder.findRequiredView(source, 2131558594, "field 'tvLivesWith'"));
    target.cbgLivesWith = ((CheckBoxGroup)finder.findRequiredView(source, 2131558595, "field 'cbgLivesWith'"));
    target.tvWelfare = ((TextView)finder.findRequiredView(source, 2131558596, "field 'tvWelfare'"));
    target.cbgWelfare = ((CheckBoxGroup)finder.findRequiredView(source, 2131558597, "field 'cbgWelfare'"));
    target.tvReadyToMoveOut = ((TextView)finder.findRequiredView(source, 2131558598, "field 'tvReadyToMoveOut'"));
    target.rgReadyToMoveOut = ((RadioGroup)finder.findRequiredView(source, 2131558599, "field 'rgReadyToMoveOut'"));
    target.tvTakeMyReligion = ((TextView)finder.findRequiredView(source, 2131558601, "field 'tvTakeMyReligion'"));
    target.rgTakeMyReligion = ((RadioGroup)finder.findRequiredView(source, 2131558602, "field 'rgTakeMyReligion'"));
    target.tvReligion = ((TextView)finder.findRequiredView(source, 2131558604, "field 'tvReligion'"));
    target.rgReligion = ((RadioGroup)finder.findRequiredView(source, 2131558605, "field 'rgReligion'"));
    target.tvReligionLevel = ((TextView)finder.findRequiredView(source, 2131558607, "field 'tvReligionLevel'"));
    target.rgReligionLevel = ((RadioGroup)finder.findRequiredView(source, 2131558608, "field 'rgReligionLevel'"));
    target.tvNationality = ((TextView)finder.findRequiredView(source, 2131558610, "field 'tvNationality'"));
    target.rgNationality = ((RadioGroup)finder.findRequiredView(source, 2131558611, "field 'rgNationality'"));
    target.tvRegion = ((TextView)finder.findRequiredView(source, 2131558613, "field 'tvRegion'"));
    target.rgRegion = ((RadioGroup)finder.findRequiredView(source, 2131558614, "field 'rgRegion'"));
    target.tvEdu = ((TextView)finder.findRequiredView(source, 2131558616, "field 'tvEdu'"));
    target.cbgEdu = ((CheckBoxGroup)finder.findRequiredView(source, 2131558617, "field 'cbgEdu'"));
    target.btnFind = ((Button)finder.findRequiredView(source, 2131558618, "field 'btnFind'"));
  }

  /**
   * Clears all 27 view references. After this, any activity code that touches these fields gets a
   * NullPointerException until inject runs again.
   */
  public static void reset(PremiumMatchingActivity target)
  {
    target.tvAgeLabel = null;
    target.tvAge = null;
    target.tvHeightLabel = null;
    target.tvHeight = null;
    target.tvKids = null;
    target.cbgKids = null;
    target.tvPolygamy = null;
    target.rgPolygamy = null;
    target.tvLivesWith = null;
    target.cbgLivesWith = null;
    target.tvWelfare = null;
    target.cbgWelfare = null;
    target.tvReadyToMoveOut = null;
    target.rgReadyToMoveOut = null;
    target.tvTakeMyReligion = null;
    target.rgTakeMyReligion = null;
    target.tvReligion = null;
    target.rgReligion = null;
    target.tvReligionLevel = null;
    target.rgReligionLevel = null;
    target.tvNationality = null;
    target.rgNationality = null;
    target.tvRegion = null;
    target.rgRegion = null;
    target.tvEdu = null;
    target.cbgEdu = null;
    target.btnFind = null;
  }
}
