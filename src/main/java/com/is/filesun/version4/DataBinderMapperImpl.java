// App data-binding mapper: maps each layout id to its binding class, as the data-binding compiler would generate.
package com.is.filesun.version4;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Layout id to the tag its root must carry; getDataBinder checks against it and getLayoutId
   * searches it in reverse.
   */
  private static final SparseArray<String> LAYOUT_TAGS = new SparseArray<>();

  /**
   * BR id to property name, read by convertBrIdToString.
   */
  private static final SparseArray<String> BR_NAMES = new SparseArray<>();

  static {
    // Each tag is "layout/", the layout name and "_0"; getDataBinder's error message relies on
    // that shape.
    LAYOUT_TAGS.put(R.layout.activity_main, "layout/activity_main_0");
    LAYOUT_TAGS.put(R.layout.activity_splash, "layout/activity_splash_0");
    LAYOUT_TAGS.put(R.layout.activity_test, "layout/activity_test_0");
    LAYOUT_TAGS.put(R.layout.charge_fragment, "layout/charge_fragment_0");
    LAYOUT_TAGS.put(R.layout.dialog_custom, "layout/dialog_custom_0");
    LAYOUT_TAGS.put(R.layout.down_select_item, "layout/down_select_item_0");
    LAYOUT_TAGS.put(R.layout.download_select_dialog, "layout/download_select_dialog_0");
    LAYOUT_TAGS.put(R.layout.downlist_item, "layout/downlist_item_0");
    LAYOUT_TAGS.put(R.layout.fragment_answer, "layout/fragment_answer_0");
    LAYOUT_TAGS.put(R.layout.fragment_download_list, "layout/fragment_download_list_0");
    LAYOUT_TAGS.put(R.layout.fragment_exo_video, "layout/fragment_exo_video_0");
    LAYOUT_TAGS.put(R.layout.fragment_settings, "layout/fragment_settings_0");
    LAYOUT_TAGS.put(R.layout.fragment_webview, "layout/fragment_webview_0");
    LAYOUT_TAGS.put(R.layout.fragment_webview_dialog, "layout/fragment_webview_dialog_0");
    LAYOUT_TAGS.put(R.layout.item_charge_header, "layout/item_charge_header_0");
    LAYOUT_TAGS.put(R.layout.item_charge_point, "layout/item_charge_point_0");
    LAYOUT_TAGS.put(R.layout.item_charge_subscribe, "layout/item_charge_subscribe_0");
    LAYOUT_TAGS.put(R.layout.layout_video_help, "layout/layout_video_help_0");
    LAYOUT_TAGS.put(R.layout.playlist_item, "layout/playlist_item_0");
    LAYOUT_TAGS.put(R.layout.playlist_layout, "layout/playlist_layout_0");
    // Every BR constant maps to its own name; an id with no constant here, such as 5, has no
    // entry.
    BR_NAMES.put(BR._all, "_all");
    BR_NAMES.put(BR.item, "item");
    BR_NAMES.put(BR.activity, "activity");
    BR_NAMES.put(BR.clickListener, "clickListener");
    BR_NAMES.put(BR.listener, "listener");
    BR_NAMES.put(BR.items, "items");
    BR_NAMES.put(BR.hidden, "hidden");
    BR_NAMES.put(BR.popular, "popular");
    BR_NAMES.put(BR.selected, "selected");
    BR_NAMES.put(BR.selectedIndex, "selectedIndex");
    BR_NAMES.put(BR.level, "level");
    BR_NAMES.put(BR.playing, "playing");
    BR_NAMES.put(BR.viewModel, "viewModel");
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Null for an unlisted layout id means this mapper does not handle that layout.
    String expected = LAYOUT_TAGS.get(layoutId);
    if (expected == null) {
      return null;
    }
    Object tag = view.getTag();
    // A view with no tag cannot be matched to a layout and raises a RuntimeException.
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (!expected.equals(tag)) {
      // substring(7, length - 2) drops the 7-character "layout/" and the "_0" suffix, so
      // "layout/playlist_layout_0" is reported as "playlist_layout".
      throw new IllegalArgumentException("The tag for " + expected.substring(7, expected.length() - 2) + " is invalid. Received: " + tag);
    }
    // The tag has already matched, so each branch only picks the class; some class names differ
    // from their layouts, as with fragment_exo_video and VideoPlayerBinding, or layout_video_help
    // and HelpDialogBindingImpl.
    if (layoutId == R.layout.activity_main) {
      return new app.binding.MainNavigationBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_splash) {
      return new app.binding.SplashBindingImpl(component, view);
    }
    if (layoutId == R.layout.activity_test) {
      // activity_test is the only layout whose binding is created from a package other than
      // app.binding.
      return new com.is.filesun.version4.databinding.ActivityTestBinding(component, view);
    }
    if (layoutId == R.layout.charge_fragment) {
      return new app.binding.ChargeFragmentBinding(component, view);
    }
    if (layoutId == R.layout.dialog_custom) {
      return new app.binding.ConfirmDialogBindingImpl(component, view);
    }
    if (layoutId == R.layout.down_select_item) {
      return new app.binding.DownSelectItemBindingImpl(component, view);
    }
    if (layoutId == R.layout.download_select_dialog) {
      return new app.binding.DownloadSelectDialogBinding(component, view);
    }
    if (layoutId == R.layout.downlist_item) {
      return new app.binding.DownlistItemBindingImpl(component, view);
    }
    if (layoutId == R.layout.fragment_answer) {
      return new app.binding.FragmentAnswerBinding(component, view);
    }
    if (layoutId == R.layout.fragment_download_list) {
      return new app.binding.FragmentDownloadListBindingImpl(component, view);
    }
    if (layoutId == R.layout.fragment_exo_video) {
      return new app.binding.VideoPlayerBinding(component, view);
    }
    if (layoutId == R.layout.fragment_settings) {
      return new app.binding.FragmentSettingsBindingImpl(component, view);
    }
    if (layoutId == R.layout.fragment_webview) {
      return new app.binding.FragmentWebviewBinding(component, view);
    }
    if (layoutId == R.layout.fragment_webview_dialog) {
      return new app.binding.FragmentWebviewDialogBinding(component, view);
    }
    if (layoutId == R.layout.item_charge_header) {
      return new app.binding.ItemChargeHeaderBindingImpl(component, view);
    }
    if (layoutId == R.layout.item_charge_point) {
      return new app.binding.ItemChargePointBindingImpl(component, view);
    }
    if (layoutId == R.layout.item_charge_subscribe) {
      return new app.binding.ItemChargeSubscribeBindingImpl(component, view);
    }
    if (layoutId == R.layout.layout_video_help) {
      return new app.binding.HelpDialogBindingImpl(component, view);
    }
    if (layoutId == R.layout.playlist_item) {
      return new app.binding.PlaylistItemBindingImpl(component, view);
    }
    if (layoutId == R.layout.playlist_layout) {
      return new app.binding.PlaylistSelectBinding(component, view);
    }
    // Each of the 20 layouts in LAYOUT_TAGS has a branch above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Layouts bound from several root views are never handled here; the answer is always null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, or one not found by the linear scan, gives 0.
    if (tag == null) {
      return 0;
    }
    for (int i = 0; i < LAYOUT_TAGS.size(); i++) {
      if (tag.equals(LAYOUT_TAGS.valueAt(i))) {
        return LAYOUT_TAGS.keyAt(i);
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Null for an id that has no name in BR_NAMES.
    return BR_NAMES.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Adds the library's base-adapters mapper as a dependency, so lookups it handles can go there
    // instead.
    List<DataBinderMapper> result = new ArrayList<>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
