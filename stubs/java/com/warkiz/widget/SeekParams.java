// Stand-in for com.warkiz.widget.SeekParams (indicatorseekbar is not served here): the progress reported while seeking.
package com.warkiz.widget;

public class SeekParams {
    public final IndicatorSeekBar seekBar;
    public final int progress;
    public final float progressFloat;
    public final boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.progressFloat = progress;
        this.fromUser = fromUser;
    }
}
