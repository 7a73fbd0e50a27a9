/*
 * Holds a single fixed int constant under a readable name.
 */
package ui.spinner;

public final class SpinnerLayoutRes {
    public static final int layoutId = 2131558520;
}
