/*
 * Renders navigation drawer rows from a fixed enum array, replacing the promo code row and the
 * vekil row with invisible placeholders once their flags are set. The promo flag comes from the
 * constructor and both flags can be changed through setters. The setters do not refresh the list
 * themselves, so a change shows only after the list is redrawn.
 */
package mobi.dalderel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.dalderel.app.R;
import mobi.dalderel.app.util.NavigationDrawerEnum;

public class NavigationAdapter extends ArrayAdapter<NavigationDrawerEnum> {
    boolean promoUsed = false;
    private boolean vakilAdded = false;
    private final LinearLayout hiddenLayout;
    private final LinearLayout hiddenVakilLayout;

    /**
     * The same array passed to the super constructor; getView indexes it directly by position.
     */
    NavigationDrawerEnum[] drawerItems;

    public NavigationAdapter(Context context, NavigationDrawerEnum[] objects, boolean promoUsed) {
        super(context, R.layout.activity_home_navitem, objects);
        this.promoUsed = promoUsed;
        this.drawerItems = objects;
        // Inflated once with no parent and kept for the adapter's lifetime, so hiding a row never
        // inflates anything new.
        hiddenLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.activity_home_empty, null, false);
        hiddenLayout.setVisibility(View.GONE);
        hiddenVakilLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.activity_home_empty, null, false);
        hiddenVakilLayout.setVisibility(View.GONE);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NavigationDrawerEnum menuItem = drawerItems[i];

        View rowView = null;
        // The recycled view is not reused; every visible row is a freshly inflated layout.
        rowView = LayoutInflater.from(getContext()).inflate(R.layout.activity_home_navitem, null);

        TextView itemTitleView = (TextView) rowView.findViewById(R.id.item_title);

        itemTitleView.setText(getContext().getResources().getString(menuItem.getTitle()));
        // A hidden row returns a GONE layout; the vekil row gets its own, since both rows may be
        // hidden and a list cannot show one view twice.
        if (promoUsed && menuItem == NavigationDrawerEnum.PROMO_CODE) {
            return hiddenLayout;
        }
        if (vakilAdded && menuItem == NavigationDrawerEnum.ADD_VEKIL) {
            return hiddenVakilLayout;
        }
        return rowView;
    }

    public void setPromoUsed(boolean promoUsed) {
        this.promoUsed = promoUsed;
    }

    public void setVakilAdded(boolean vakilAdded) {
        this.vakilAdded = vakilAdded;
    }
}
