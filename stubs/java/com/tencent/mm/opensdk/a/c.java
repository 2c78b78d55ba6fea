package com.tencent.mm.opensdk.a;

import java.util.concurrent.ThreadFactory;

// Stand-in for the SDK-internal class c that b.java expects; written from b.java's calls.
final class c implements ThreadFactory {
    c(b reporter) {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "PayReport");
    }
}
