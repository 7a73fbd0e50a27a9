/*
 * Holds typed references to every view of the video player layout, plus the PlaybackTimeViewModel
 * and a playing flag that the layout can read. Static inflate() inflates
 * R.layout.fragment_exo_video via ViewDataBinding.inflateInternal, which creates the concrete
 * subclass and passes each view into the protected constructor. There each view is stored once in
 * a final field. Three of those fields hold bindings of included layouts rather than views. The
 * model and playing flag are set through the abstract setters and read through the getters.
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
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.card.MaterialCardView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.is.filesun.version4.R;
import com.warkiz.widget.IndicatorSeekBar;

import player.subtitle.PlaybackTimeViewModel;

public abstract class FragmentExoVideoBinding extends ViewDataBinding {
  public final ImageView btnExit;

  public final ImageView btnForward;

  public final MaterialCardView btnLock;

  public final ImageView btnLockOpen;

  public final ImageView btnMenu;

  public final ImageView btnPlay;

  public final MaterialCardView btnPlaySpeed;

  public final ImageView btnPlaylist;

  public final ImageView btnPrevious;

  public final MaterialCardView btnRotate;

  public final MediaRouteButton castButton;

  public final MaterialCardView btnScreenScale;

  public final ImageView imageBrightness;

  public final ImageView iconLock;

  public final ImageView imageButtonSpeed;

  public final ImageView iconRotate;

  public final ImageView imageButtonScreenScale;

  public final ImageView imageGesture;

  public final ImageView imageVolume;

  public final ConstraintLayout layoutBottom;

  public final ConstraintLayout layoutBottomButton;

  public final ConstraintLayout topLayout;

  public final ConstraintLayout layoutCenter2;

  public final ConstraintLayout brightnessLayout;

  /**
   * Binding of the included help layout; its inner views are reached through this object, not
   * through fields of this class.
   */
  public final HelpDialogBinding layoutHelp;

  public final ConstraintLayout lockLayout;

  public final ConstraintLayout layoutPlayer;

  /**
   * The same playlist layout is included twice, and each inclusion has its own binding instance,
   * so the views of the two are distinct objects.
   */
  public final PlaylistSelectBinding layoutPlaylistBottom;

  public final PlaylistSelectBinding layoutPlaylistEnd;

  public final LinearLayout layoutProgress;

  public final ConstraintLayout layoutRoot;

  public final LinearLayout rightPanel;

  public final ConstraintLayout layoutTop;

  public final PlayerView playerExo;

  public final VerticalSeekBar seekbarBrightnessControl;

  public final IndicatorSeekBar seekbarTime;

  public final VerticalSeekBar seekbarVolumeControl;

  public final TextView speedText;

  public final TextView textScreenScale;

  public final TextView textviewLockOpen;

  public final TextView textviewSubtitle;

  public final TextView textviewPosition;

  public final TextView subtitleText;

  public final TextView textviewDuration;

  public final TextView brightnessText;

  public final TextView seekText;

  /**
   * Null until a model is set on the concrete binding; getViewModel returns the stored reference
   * unchanged.
   */
  protected PlaybackTimeViewModel mViewModel;

  /**
   * Defaults to false until setPlaying runs; getPlaying reads it directly.
   */
  protected boolean mPlaying;

  /**
   * Arguments are positional: several share a type, such as the many ImageView and TextView
   * parameters, so a wrong order would compile yet store views in the wrong fields.
   */
  protected FragmentExoVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnExit, ImageView btnForward, MaterialCardView btnLock,
      ImageView btnLockOpen, ImageView btnMenu, ImageView btnPlay,
      MaterialCardView btnPlaySpeed, ImageView btnPlaylist, ImageView btnPrevious,
      MaterialCardView btnRotate, MediaRouteButton castButton, MaterialCardView btnScreenScale,
      ImageView imageBrightness, ImageView iconLock, ImageView imageButtonSpeed,
      ImageView iconRotate, ImageView imageButtonScreenScale, ImageView imageGesture,
      ImageView imageVolume, ConstraintLayout layoutBottom, ConstraintLayout layoutBottomButton,
      ConstraintLayout topLayout, ConstraintLayout layoutCenter2, ConstraintLayout brightnessLayout,
      HelpDialogBinding layoutHelp, ConstraintLayout lockLayout, ConstraintLayout layoutPlayer,
      PlaylistSelectBinding layoutPlaylistBottom, PlaylistSelectBinding layoutPlaylistEnd,
      LinearLayout layoutProgress, ConstraintLayout layoutRoot, LinearLayout rightPanel,
      ConstraintLayout layoutTop, PlayerView playerExo, VerticalSeekBar seekbarBrightnessControl,
      IndicatorSeekBar seekbarTime, VerticalSeekBar seekbarVolumeControl, TextView speedText,
      TextView textScreenScale, TextView textviewLockOpen, TextView textviewSubtitle, TextView textviewPosition,
      TextView subtitleText, TextView textviewDuration, TextView brightnessText, TextView seekText) {
    // The base constructor runs first. Because the fields are final, each is assigned exactly once
    // here and can never be replaced afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExit = btnExit;
    this.btnForward = btnForward;
    this.btnLock = btnLock;
    this.btnLockOpen = btnLockOpen;
    this.btnMenu = btnMenu;
    this.btnPlay = btnPlay;
    this.btnPlaySpeed = btnPlaySpeed;
    this.btnPlaylist = btnPlaylist;
    this.btnPrevious = btnPrevious;
    this.btnRotate = btnRotate;
    this.castButton = castButton;
    this.btnScreenScale = btnScreenScale;
    this.imageBrightness = imageBrightness;
    this.iconLock = iconLock;
    this.imageButtonSpeed = imageButtonSpeed;
    this.iconRotate = iconRotate;
    this.imageButtonScreenScale = imageButtonScreenScale;
    this.imageGesture = imageGesture;
    this.imageVolume = imageVolume;
    this.layoutBottom = layoutBottom;
    this.layoutBottomButton = layoutBottomButton;
    this.topLayout = topLayout;
    this.layoutCenter2 = layoutCenter2;
    this.brightnessLayout = brightnessLayout;
    this.layoutHelp = layoutHelp;
    this.lockLayout = lockLayout;
    this.layoutPlayer = layoutPlayer;
    this.layoutPlaylistBottom = layoutPlaylistBottom;
    this.layoutPlaylistEnd = layoutPlaylistEnd;
    this.layoutProgress = layoutProgress;
    this.layoutRoot = layoutRoot;
    this.rightPanel = rightPanel;
    this.layoutTop = layoutTop;
    this.playerExo = playerExo;
    this.seekbarBrightnessControl = seekbarBrightnessControl;
    this.seekbarTime = seekbarTime;
    this.seekbarVolumeControl = seekbarVolumeControl;
    this.speedText = speedText;
    this.textScreenScale = textScreenScale;
    this.textviewLockOpen = textviewLockOpen;
    this.textviewSubtitle = textviewSubtitle;
    this.textviewPosition = textviewPosition;
    this.subtitleText = subtitleText;
    this.textviewDuration = textviewDuration;
    this.brightnessText = brightnessText;
    this.seekText = seekText;
  }

  /**
   * Abstract: the concrete binding decides how a new model is stored in mViewModel and applied to
   * the views.
   */
  public abstract void setViewModel(PlaybackTimeViewModel viewModel);

  public PlaybackTimeViewModel getViewModel() {
    return mViewModel;
  }

  public boolean getPlaying() {
    return mPlaying;
  }

  /**
   * Abstract counterpart of getPlaying, which only returns mPlaying; a concrete binding implements
   * how the flag is written.
   */
  public abstract void setPlaying(boolean playing);

  public static FragmentExoVideoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Delegates with DataBindingUtil's default component, which is null unless one was set
    // app-wide.
    return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * component is typed Object and is passed straight through to inflateInternal.
   */
  @Deprecated
  public static FragmentExoVideoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent, Object component) {
    // The cast holds because inflateInternal returns the binding that data binding maps to this
    // layout id; attachToParent works as in LayoutInflater.inflate.
    return (FragmentExoVideoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_exo_video, parent, attachToParent, component);
  }
}
