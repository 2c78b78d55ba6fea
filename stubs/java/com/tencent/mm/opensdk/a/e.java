package com.tencent.mm.opensdk.a;

// Stand-in for the SDK-internal class e that b.java expects; written from b.java's calls.
final class e implements Runnable {
    private final b reporter;

    e(b reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        b.sendQueued(reporter);
    }
}
