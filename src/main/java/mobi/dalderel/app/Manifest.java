/*
 * Holds the name of the app's custom C2D_MESSAGE permission as a constant.
 */
package mobi.dalderel.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="mobi.dalderel.app.permission.C2D_MESSAGE";
  }
}
