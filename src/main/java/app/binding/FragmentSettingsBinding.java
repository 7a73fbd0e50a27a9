/*
 * Holds typed references to the settings screen views, along with the PlayerViewModel bound to
 * them. The views are three section layouts, a version TextView and 24 SettingLayout rows. Static
 * inflate() inflates R.layout.fragment_settings through ViewDataBinding.inflateInternal, which
 * creates the concrete binding and hands each view to the protected constructor in declaration
 * order. The model is set through the abstract setViewModel and read back with getViewModel.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.custom.SettingLayout;
import com.is.filesun.version4.R;

import player.subtitle.PlayerViewModel;

public abstract class FragmentSettingsBinding extends ViewDataBinding {
  public final ConstraintLayout accountLayout;

  public final ConstraintLayout generalLayout;

  public final ConstraintLayout aboutLayout;

  public final TextView versionText;

  /**
   * The rows are separate final fields numbered 01 to 24 in constructor order. There is no array
   * of them, so code that walks the rows must name each one.
   */
  public final SettingLayout settingRow01;

  public final SettingLayout settingRow02;

  public final SettingLayout settingRow03;

  public final SettingLayout settingRow04;

  public final SettingLayout settingRow05;

  public final SettingLayout settingRow06;

  public final SettingLayout settingRow07;

  public final SettingLayout settingRow08;

  public final SettingLayout settingRow09;

  public final SettingLayout settingRow10;

  public final SettingLayout settingRow11;

  public final SettingLayout settingRow12;

  public final SettingLayout settingRow13;

  public final SettingLayout settingRow14;

  public final SettingLayout settingRow15;

  public final SettingLayout settingRow16;

  public final SettingLayout settingRow17;

  public final SettingLayout settingRow18;

  public final SettingLayout settingRow19;

  public final SettingLayout settingRow20;

  public final SettingLayout settingRow21;

  public final SettingLayout settingRow22;

  public final SettingLayout settingRow23;

  public final SettingLayout settingRow24;

  /**
   * Null until a model is set; getViewModel returns the stored reference as it is.
   */
  protected PlayerViewModel mViewModel;

  /**
   * Views are positional, and all 24 row parameters share one type. Swapping two SettingLayout
   * arguments would still compile but bind the wrong rows.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout accountLayout, ConstraintLayout generalLayout, ConstraintLayout aboutLayout,
      TextView versionText, SettingLayout settingRow01, SettingLayout settingRow02,
      SettingLayout settingRow03, SettingLayout settingRow04, SettingLayout settingRow05,
      SettingLayout settingRow06, SettingLayout settingRow07, SettingLayout settingRow08,
      SettingLayout settingRow09, SettingLayout settingRow10, SettingLayout settingRow11,
      SettingLayout settingRow12, SettingLayout settingRow13, SettingLayout settingRow14,
      SettingLayout settingRow15, SettingLayout settingRow16, SettingLayout settingRow17,
      SettingLayout settingRow18, SettingLayout settingRow19, SettingLayout settingRow20,
      SettingLayout settingRow21, SettingLayout settingRow22, SettingLayout settingRow23,
      SettingLayout settingRow24) {
    // The base class receives the component, the root and the observable source count before any
    // field here is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.accountLayout = accountLayout;
    this.generalLayout = generalLayout;
    this.aboutLayout = aboutLayout;
    this.versionText = versionText;
    this.settingRow01 = settingRow01;
    this.settingRow02 = settingRow02;
    this.settingRow03 = settingRow03;
    this.settingRow04 = settingRow04;
    this.settingRow05 = settingRow05;
    this.settingRow06 = settingRow06;
    this.settingRow07 = settingRow07;
    this.settingRow08 = settingRow08;
    this.settingRow09 = settingRow09;
    this.settingRow10 = settingRow10;
    this.settingRow11 = settingRow11;
    this.settingRow12 = settingRow12;
    this.settingRow13 = settingRow13;
    this.settingRow14 = settingRow14;
    this.settingRow15 = settingRow15;
    this.settingRow16 = settingRow16;
    this.settingRow17 = settingRow17;
    this.settingRow18 = settingRow18;
    this.settingRow19 = settingRow19;
    this.settingRow20 = settingRow20;
    this.settingRow21 = settingRow21;
    this.settingRow22 = settingRow22;
    this.settingRow23 = settingRow23;
    this.settingRow24 = settingRow24;
  }

  /**
   * Abstract: the concrete binding decides how a new model is stored in mViewModel and applied to
   * the views.
   */
  public abstract void setViewModel(PlayerViewModel viewModel);

  public PlayerViewModel getViewModel() {
    return mViewModel;
  }

  public static FragmentSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Delegates with DataBindingUtil's default component, which is null unless one was set.
    return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent, Object component) {
    // The cast relies on data binding mapping this layout id to a subclass of this type;
    // attachToParent works as in LayoutInflater.inflate.
    return (FragmentSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_settings, parent, attachToParent, component);
  }
}
