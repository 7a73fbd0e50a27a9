/*
 * Holds two more fixed int constants, referenced by name, not by literal.
 */
package ui.spinner;

public final class SpinnerIntIds {
    public static final int firstId = 2131165507;
    public static final int secondId = 2131165508;
}
