/*
 * Holds one fixed, named int constant for code in this package.
 */
package ui.spinner;

public final class SpinnerIdRes {
    public static final int spinnerId = 2131362457;
}
