/*
 * Binds DatingSearchFragment's seven @InjectView fields to views in the source passed to inject,
 * casting each to its declared type. findRequiredView throws with the quoted field name when an id
 * is missing, so every listed view must exist in the inflated layout. reset sets the same fields
 * to null so the fragment keeps no references to a destroyed view hierarchy.
 */
package mobi.dalderel.app.fragments;

import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class DatingSearchFragment$$ViewInjector
{
  public static void inject( Finder paramFinder, DatingSearchFragment paramDatingSearchFragment, Object paramObject )
  {
    paramDatingSearchFragment.tvAgeLabel = ((TextView)paramFinder.findRequiredView( paramObject, 2131558848, "field 'tvAgeLabel'" ));
    paramDatingSearchFragment.tvAge = ((TextView)paramFinder.findRequiredView( paramObject, 2131558849, "field 'tvAge'" ));
    paramDatingSearchFragment.tvReligionLabel = ((TextView)paramFinder.findRequiredView( paramObject, 2131558604, "field 'tvReligionLabel'" ));
    paramDatingSearchFragment.rgReligion = ((RadioGroup)paramFinder.findRequiredView( paramObject, 2131558605, "field 'rgReligion'" ));
    paramDatingSearchFragment.tvNationalityLabel = ((TextView)paramFinder.findRequiredView( paramObject, 2131558610, "field 'tvNationalityLabel'" ));
    paramDatingSearchFragment.rgNationality = ((RadioGroup)paramFinder.findRequiredView( paramObject, 2131558611, "field 'rgNationality'" ));
    paramDatingSearchFragment.btnSave = ((Button)paramFinder.findRequiredView( paramObject, 2131558850, "field 'btnSave'" ));
  }

  /**
   * This must clear exactly the fields that inject assigns, so a field added to one method belongs
   * in the other as well.
   */
  public static void reset( DatingSearchFragment paramDatingSearchFragment )
  {
    paramDatingSearchFragment.tvAgeLabel = null;
    paramDatingSearchFragment.tvAge = null;
    paramDatingSearchFragment.tvReligionLabel = null;
    paramDatingSearchFragment.rgReligion = null;
    paramDatingSearchFragment.tvNationalityLabel = null;
    paramDatingSearchFragment.rgNationality = null;
    paramDatingSearchFragment.btnSave = null;
  }
}
