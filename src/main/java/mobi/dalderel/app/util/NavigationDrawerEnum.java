package mobi.dalderel.app.util;

import mobi.dalderel.app.R;

/**
 * The rows of the main screen's drawer, in order, each with its title.
 */
public enum NavigationDrawerEnum {
    HOME(R.string.my_diaspora),
    FEED(R.string.feed_fragment),
    MESSAGES(R.string.messages),
    MY_PROFILE(R.string.profile_fragment),
    TESTS(R.string.tests),
    /**
     * The rating lists of one gender each: brides are gender 2, grooms gender 1.
     */
    BRIDES(R.string.gallery_woman),
    GROOMS(R.string.gallery_men),
    PROMO_CODE(R.string.promo_code),
    ADD_VEKIL(R.string.add_vekil);

    private final int title;

    NavigationDrawerEnum(int title) {
        this.title = title;
    }

    /**
     * The title's string resource id.
     */
    public int getTitle() {
        return title;
    }
}
