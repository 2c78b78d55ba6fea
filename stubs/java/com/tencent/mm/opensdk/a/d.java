package com.tencent.mm.opensdk.a;

import java.util.List;

// Stand-in for the SDK-internal class d that b.java expects; written from b.java's calls.
final class d implements Runnable {
    private final List<f> events;

    d(b reporter, List<f> events) {
        this.events = events;
    }

    @Override
    public void run() {
        b.send(events);
    }
}
