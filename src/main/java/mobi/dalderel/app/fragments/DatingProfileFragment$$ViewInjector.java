/*
 * Assigns the fragment's two blocks and footer by looking each id up in the given source; a
 * missing view fails with the field name. reset nulls them so no stale view references remain.
 */
package mobi.dalderel.app.fragments;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class DatingProfileFragment$$ViewInjector
{
  public static void inject( Finder paramFinder, DatingProfileFragment paramDatingProfileFragment, Object paramObject )
  {
    paramDatingProfileFragment.llFirstBlock = ((LinearLayout)paramFinder.findRequiredView( paramObject, 2131558584, "field 'llFirstBlock'" ));
    paramDatingProfileFragment.llSecondBlock = ((LinearLayout)paramFinder.findRequiredView( paramObject, 2131558729, "field 'llSecondBlock'" ));
    paramDatingProfileFragment.footer = ((TextView)paramFinder.findRequiredView( paramObject, 2131558730, "field 'footer'" ));
  }

  public static void reset( DatingProfileFragment paramDatingProfileFragment )
  {
    paramDatingProfileFragment.llFirstBlock = null;
    paramDatingProfileFragment.llSecondBlock = null;
    paramDatingProfileFragment.footer = null;
  }
}
