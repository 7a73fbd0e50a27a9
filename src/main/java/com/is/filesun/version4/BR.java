// Binding property ids (what the data-binding compiler would generate as BR).
package com.is.filesun.version4;

/**
 * Ids used by setVariable, notifyPropertyChanged and DataBinderMapperImpl's BR_NAMES; _all (0)
 * stands for every property, and the values skip some numbers.
 */
public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int activity = 2;

  public static final int clickListener = 3;

  public static final int listener = 4;

  public static final int items = 6;

  public static final int hidden = 7;

  public static final int popular = 8;

  public static final int selected = 9;

  public static final int selectedIndex = 10;

  public static final int level = 13;

  public static final int playing = 15;

  public static final int viewModel = 16;
}
