/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package bkg.aclass.bkgclassess;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="bkg.aclass.bkgclassess.permission.C2D_MESSAGE";
  }
}
