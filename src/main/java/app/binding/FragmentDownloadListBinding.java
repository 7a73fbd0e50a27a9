/*
 * Holds typed references to the views of the download list layout and to the SubtitleListViewModel
 * bound to them. Static inflate() inflates R.layout.fragment_download_list through
 * ViewDataBinding.inflateInternal. That call builds the concrete binding
 * (FragmentDownloadListBindingImpl in this package), which fills these final fields through the
 * protected constructor. The model is set through the abstract setViewModel and read back with
 * getViewModel.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.is.filesun.version4.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import player.subtitle.SubtitleListViewModel;

public abstract class FragmentDownloadListBinding extends ViewDataBinding {
  public final TextView leftTitleText;

  public final TextView rightTitleText;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final LinearLayout listLayout;

  public final ConstraintLayout titleLayout;

  public final SwipeRefreshLayout swipeRefresh;

  public final ConstraintLayout swipeLayout;

  public final FastScrollRecyclerView downloadList;

  public final TextView emptyText;

  public final TextView titleText;

  /**
   * Written by FragmentDownloadListBindingImpl.setViewModel; until a model is set it is null, and
   * getViewModel returns null.
   */
  protected SubtitleListViewModel mViewModel;

  /**
   * Each view argument is stored once in the field of the same name, so a subclass must pass views
   * in exactly this parameter order. _localFieldCount is the number of observable sources the base
   * class tracks for change callbacks.
   */
  protected FragmentDownloadListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView leftTitleText, TextView rightTitleText, ImageView leftIcon, ImageView rightIcon,
      LinearLayout listLayout, ConstraintLayout titleLayout, SwipeRefreshLayout swipeRefresh,
      ConstraintLayout swipeLayout, FastScrollRecyclerView downloadList, TextView emptyText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftTitleText = leftTitleText;
    this.rightTitleText = rightTitleText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.listLayout = listLayout;
    this.titleLayout = titleLayout;
    this.swipeRefresh = swipeRefresh;
    this.swipeLayout = swipeLayout;
    this.downloadList = downloadList;
    this.emptyText = emptyText;
    this.titleText = titleText;
  }

  public abstract void setViewModel(SubtitleListViewModel viewModel);

  public SubtitleListViewModel getViewModel() {
    return mViewModel;
  }

  public static FragmentDownloadListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Delegates to the four-argument overload with DataBindingUtil's default component, which
    // stays null unless the app sets one.
    return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDownloadListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent, Object component) {
    // The cast holds because the data binding registry maps this layout id to a subclass of this
    // type; attachToParent has the same meaning as in LayoutInflater.inflate.
    return (FragmentDownloadListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_download_list, parent, attachToParent, component);
  }
}
