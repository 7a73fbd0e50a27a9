/*
 * Holds two fixed, named int constants for code in this package.
 */
package ui.spinner;

public final class SpinnerDrawableIds {
    public static final int firstDrawableId = 2131230805;
    public static final int secondDrawableId = 2131231322;
}
