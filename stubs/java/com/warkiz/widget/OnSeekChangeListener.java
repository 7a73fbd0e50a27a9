// Stand-in for com.warkiz.widget.OnSeekChangeListener (indicatorseekbar is not served here): the callbacks the app implements.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
