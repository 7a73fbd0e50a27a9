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

/**
 * Holds the views of fragment_exo_video as final fields, plus a PlaybackTimeViewModel and a
 * playing flag for subclasses to bind.
 */
public abstract class FragmentExoVideoBinding extends ViewDataBinding {
  public final ImageView imageButtonPrev;

  public final ImageView imageButtonNext;

  public final MaterialCardView cardPrev;

  public final ImageView imageButtonPlay;

  public final ImageView imageButtonRewind;

  public final ImageView imageButtonForward;

  public final MaterialCardView cardRewind;

  public final ImageView imageButtonFullscreen;

  public final ImageView imageButtonLock;

  public final MaterialCardView cardLock;

  public final MediaRouteButton castButton;

  public final MaterialCardView cardCast;

  public final ImageView imageButtonSpeed;

  public final ImageView imageButtonRepeat;

  public final ImageView imageButtonShuffle;

  public final ImageView imageButtonSubtitle;

  public final ImageView imageButtonSettings;

  public final ImageView imageButtonRotate;

  public final ImageView imageButtonMute;

  public final ConstraintLayout controlsLayout;

  public final ConstraintLayout bottomLayout;

  public final ConstraintLayout topLayout;

  public final ConstraintLayout volumeLayout;

  public final ConstraintLayout brightnessLayout;

  /**
   * Not a view but the binding object of a HelpDialogBinding layout; reach its views through it.
   * The two swipe overlays below work the same way.
   */
  public final HelpDialogBinding gestureOverlay;

  public final ConstraintLayout lockLayout;

  public final ConstraintLayout rootLayout;

  /**
   * Both overlays share the PlaylistSelectBinding type, so only their parameter position tells
   * left from right.
   */
  public final PlaylistSelectBinding leftSwipeOverlay;

  public final PlaylistSelectBinding rightSwipeOverlay;

  public final LinearLayout leftPanel;

  public final ConstraintLayout centerPanel;

  public final LinearLayout rightPanel;

  public final ConstraintLayout bottomPanel;

  public final PlayerView playerView;

  /**
   * Volume and brightness use VerticalSeekBar, while progress uses IndicatorSeekBar, so code
   * handling all three cannot assume one seek bar class.
   */
  public final VerticalSeekBar volumeSeekBar;

  public final IndicatorSeekBar progressSeekBar;

  public final VerticalSeekBar brightnessSeekBar;

  public final TextView titleText;

  public final TextView currentTimeText;

  public final TextView durationText;

  public final TextView speedText;

  public final TextView repeatText;

  public final TextView subtitleText;

  public final TextView volumeText;

  public final TextView brightnessText;

  public final TextView seekText;

  protected PlaybackTimeViewModel mViewModel;

  protected boolean mPlaying;

  /**
   * All 46 views arrive by position. Fourteen are ImageView, nine TextView and nine
   * ConstraintLayout, so swapping two of the same type still compiles and binds the wrong view.
   */
  protected FragmentExoVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageButtonPrev, ImageView imageButtonNext, MaterialCardView cardPrev,
      ImageView imageButtonPlay, ImageView imageButtonRewind, ImageView imageButtonForward,
      MaterialCardView cardRewind, ImageView imageButtonFullscreen, ImageView imageButtonLock,
      MaterialCardView cardLock, MediaRouteButton castButton, MaterialCardView cardCast,
      ImageView imageButtonSpeed, ImageView imageButtonRepeat, ImageView imageButtonShuffle,
      ImageView imageButtonSubtitle, ImageView imageButtonSettings, ImageView imageButtonRotate,
      ImageView imageButtonMute, ConstraintLayout controlsLayout, ConstraintLayout bottomLayout,
      ConstraintLayout topLayout, ConstraintLayout volumeLayout, ConstraintLayout brightnessLayout,
      HelpDialogBinding gestureOverlay, ConstraintLayout lockLayout, ConstraintLayout rootLayout,
      PlaylistSelectBinding leftSwipeOverlay, PlaylistSelectBinding rightSwipeOverlay,
      LinearLayout leftPanel, ConstraintLayout centerPanel, LinearLayout rightPanel,
      ConstraintLayout bottomPanel, PlayerView playerView, VerticalSeekBar volumeSeekBar,
      IndicatorSeekBar progressSeekBar, VerticalSeekBar brightnessSeekBar, TextView titleText,
      TextView currentTimeText, TextView durationText, TextView speedText, TextView repeatText,
      TextView subtitleText, TextView volumeText, TextView brightnessText, TextView seekText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageButtonPrev = imageButtonPrev;
    this.imageButtonNext = imageButtonNext;
    this.cardPrev = cardPrev;
    this.imageButtonPlay = imageButtonPlay;
    this.imageButtonRewind = imageButtonRewind;
    this.imageButtonForward = imageButtonForward;
    this.cardRewind = cardRewind;
    this.imageButtonFullscreen = imageButtonFullscreen;
    this.imageButtonLock = imageButtonLock;
    this.cardLock = cardLock;
    this.castButton = castButton;
    this.cardCast = cardCast;
    this.imageButtonSpeed = imageButtonSpeed;
    this.imageButtonRepeat = imageButtonRepeat;
    this.imageButtonShuffle = imageButtonShuffle;
    this.imageButtonSubtitle = imageButtonSubtitle;
    this.imageButtonSettings = imageButtonSettings;
    this.imageButtonRotate = imageButtonRotate;
    this.imageButtonMute = imageButtonMute;
    this.controlsLayout = controlsLayout;
    this.bottomLayout = bottomLayout;
    this.topLayout = topLayout;
    this.volumeLayout = volumeLayout;
    this.brightnessLayout = brightnessLayout;
    this.gestureOverlay = gestureOverlay;
    this.lockLayout = lockLayout;
    this.rootLayout = rootLayout;
    this.leftSwipeOverlay = leftSwipeOverlay;
    this.rightSwipeOverlay = rightSwipeOverlay;
    this.leftPanel = leftPanel;
    this.centerPanel = centerPanel;
    this.rightPanel = rightPanel;
    this.bottomPanel = bottomPanel;
    this.playerView = playerView;
    this.volumeSeekBar = volumeSeekBar;
    this.progressSeekBar = progressSeekBar;
    this.brightnessSeekBar = brightnessSeekBar;
    this.titleText = titleText;
    this.currentTimeText = currentTimeText;
    this.durationText = durationText;
    this.speedText = speedText;
    this.repeatText = repeatText;
    this.subtitleText = subtitleText;
    this.volumeText = volumeText;
    this.brightnessText = brightnessText;
    this.seekText = seekText;
  }

  public abstract void setViewModel(PlaybackTimeViewModel viewModel);

  /**
   * A primitive boolean, so unlike the view model it has no null state.
   */
  public abstract void setPlaying(boolean playing);

  /**
   * Delegates to the four-argument form below.
   */
  public static FragmentExoVideoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, androidx.databinding.g_2.d());
  }

  /**
   * The result is cast to this class, so the layout id must stay fragment_exo_video.
   */
  @Deprecated
  public static FragmentExoVideoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent, Object component) {
    return (FragmentExoVideoBinding) ViewDataBinding.z(inflater, R.layout.fragment_exo_video, parent, attachToParent, component);
  }
}
