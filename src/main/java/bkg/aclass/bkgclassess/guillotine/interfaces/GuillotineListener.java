/*
 * Called when the menu finishes a full open or a full close.
 */
package bkg.aclass.bkgclassess.guillotine.interfaces;

public interface GuillotineListener {

    void onGuillotineOpened();

    void onGuillotineClosed();
}
