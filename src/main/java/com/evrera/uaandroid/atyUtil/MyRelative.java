/*
 * Relative layout that inspects touches before its children see them. It turns a downward swipe
 * into a callback and, while upMove is 1 or -1, routes touches to an external OnTouchListener. On
 * each press it records the raw Y position and notifies downListener. On release, a drop of more
 * than 20 px asks downListener.down() whether to consume the release.
 */
package com.evrera.uaandroid.atyUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MyRelative extends RelativeLayout {


    public MyRelative(Context context) {
        super(context);
    }

    public MyRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View.OnTouchListener dispatchTouchEvent;

    public void setDispatchTouchEvent(View.OnTouchListener dispatchTouchEvent) {
        this.dispatchTouchEvent = dispatchTouchEvent;
    }

    public void setUpMove(int upMove) {
        this.upMove = upMove;
    }

    /**
     * Only the values 1 and -1 turn on forwarding to the touch listener and the swallowing of
     * moves; any other value leaves touches to the children.
     */
    int upMove = 0;

    int startY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // downListener must be set before the first touch, because a press, and a release after a
        // long enough drop, call it without a null check. The touch listener is needed whenever
        // upMove is 1 or -1.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) ev.getRawY();
                downListener.startdown();
                if (-1 == upMove || 1 == upMove) {
                    dispatchTouchEvent.onTouch(this, ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                int y = moveY - startY;
                if (-1 == upMove || 1 == upMove) {
                    // Returning true consumes every move, so children never receive it.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Raw screen Y grows downward, so a press at 300 and a release at 325 give 25,
                // which is more than 20 and counts as a swipe down.
                if (ev.getRawY() - startY > 20) {
                    if (downListener.down()) {
                        return true;
                    }
                }
                startY = (int) ev.getRawY();
                if (-1 == upMove || 1 == upMove) {
                    boolean handled = dispatchTouchEvent.onTouch(this, ev);
                    if (handled) {
                        return true;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    downListener downListener;

    public void setDownListener(downListener downListener) {
        this.downListener = downListener;
    }

    public interface downListener {
        void startdown();

        boolean down();
    }
}
