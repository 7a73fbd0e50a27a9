package kr.co.belrator.mgrid;

public final class R {
    private R() {
    }
}
