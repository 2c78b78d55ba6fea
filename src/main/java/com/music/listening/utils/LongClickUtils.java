/*
 * Adds a configurable long press to any View, with callbacks for a plain click, long-press start,
 * a long press cut off by a new press, and release after a long press. Per-view state lives in a
 * ViewState stored as the view's tag. A Handler posts a delayed runnable on press, and the touch
 * listener cancels it on release. Detaching the view drops the state, and the next touch rebuilds
 * it.
 */
package com.music.listening.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class LongClickUtils {
    /**
     * In milliseconds, as passed to Handler.postDelayed.
     */
    public static final long DEFAULT_LONG_CLICK_TIME = 2000;

    public interface OnCustomLongClickListener {
        void onClick(View view);
        void onLongClickStart(View view);
        void onLongClickInterrupt(View view);
        void onLongClickUp(View view);
    }

    /**
     * isPressed tells the delayed runnable whether the finger is still down; isLongClicking marks
     * that onLongClickStart has fired and no release has followed.
     */
    private static class ViewState {
        Handler handler;
        Runnable longClickRunnable;
        long longClickTime;
        OnCustomLongClickListener listener;
        boolean isLongClicking = false;
        boolean isPressed = false;
    }

    public static void setCustomLongClick(View view, OnCustomLongClickListener listener) {
        setCustomLongClick(view, DEFAULT_LONG_CLICK_TIME, listener);
    }

    public static void setCustomLongClick(View view, long longClickTime, OnCustomLongClickListener listener) {
        if (view == null || listener == null) {
            return;
        }

        // The view's tag must be empty or a ViewState, since any other tag fails this cast; a
        // repeat call reuses the state and only swaps time and listener.
        ViewState state = (ViewState) view.getTag();
        if (state == null) {
            state = new ViewState();
            // new Handler() binds to the calling thread's Looper, so setup must run on a thread
            // that has one, normally the main thread.
            state.handler = new Handler();
            state.longClickTime = longClickTime;
            state.listener = listener;
            view.setTag(state);
        } else {
            state.longClickTime = longClickTime;
            state.listener = listener;
        }

        // Runs longClickTime after a press; if the press is still held it marks the long click and
        // calls onLongClickStart.
        state.longClickRunnable = () -> {
            ViewState s = (ViewState) view.getTag();
            if (s != null && s.isPressed) {
                if (s.isLongClicking) {
                    s.listener.onLongClickInterrupt(view);
                }
                s.isLongClicking = true;
                s.listener.onLongClickStart(view);
            }
        };

        view.setOnTouchListener((v, event) -> {
            if (v.getTag() == null) {
                // The tag is null after a detach; running setup again builds fresh state with the
                // same time and listener.
                setCustomLongClick(v, longClickTime, listener);
            }
            ViewState s = (ViewState) v.getTag();
            if (s == null || s.listener == null) {
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    s.isPressed = true;
                    v.setPressed(true);
                    s.handler.removeCallbacks(s.longClickRunnable);
                    if (s.isLongClicking) {
                        s.listener.onLongClickInterrupt(v);
                        s.isLongClicking = false;
                    }
                    // Any earlier pending runnable was removed above, so only the latest press can
                    // start a long click.
                    s.handler.postDelayed(s.longClickRunnable, s.longClickTime);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    s.handler.removeCallbacks(s.longClickRunnable);
                    s.isPressed = false;
                    v.setPressed(false);
                    if (s.isLongClicking) {
                        s.listener.onLongClickUp(v);
                        s.isLongClicking = false;
                    } else if (!v.performClick()) { // performClick calls onClick via the click listener below
                        s.listener.onClick(v);
                    }
                    break;
            }
            // Returning true consumes each event, so clicks arrive only through the performClick
            // call above.
            return true;
        });

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {}

            @Override
            public void onViewDetachedFromWindow(View v) {
                // After detach the tag is gone; a touch on the view attached again sets it up anew.
                ViewState s = (ViewState) v.getTag();
                if (s != null && s.handler != null) {
                    s.handler.removeCallbacksAndMessages(null);
                }
                v.setTag(null);
                v.removeOnAttachStateChangeListener(this);
            }
        });

        view.setOnClickListener(v -> {
            ViewState s = (ViewState) v.getTag();
            if (s != null && s.listener != null) {
                s.listener.onClick(v);
            }
        });
    }
}
