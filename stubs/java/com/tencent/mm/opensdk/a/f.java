package com.tencent.mm.opensdk.a;

import org.json.JSONObject;

// Stand-in for the SDK-internal event type f that b.java expects; written from b.java's calls.
public interface f {
    JSONObject b();
}
