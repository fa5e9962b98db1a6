package mobi.dalderel.app.util;

/**
 * Values shared by several screens.
 */
public class Constants {

    /**
     * VK permissions asked before sharing: posting to the wall and uploading the picture.
     */
    public static final String[] VK_SCOPE = {"wall", "photos"};
}
