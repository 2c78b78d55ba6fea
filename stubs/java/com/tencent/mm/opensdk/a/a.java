package com.tencent.mm.opensdk.a;

import java.util.List;

// Stand-in for the SDK-internal interface a that b.java expects; written from b.java's calls.
public interface a {
    void a(List<f> events, boolean immediately);

    void flush();
}
