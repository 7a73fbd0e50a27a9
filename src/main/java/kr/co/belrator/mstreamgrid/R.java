package kr.co.belrator.mstreamgrid;

public final class R {
    private R() {
    }
}
