/*
 * Moves a view, set up in a RelativeLayout, up and down by changing its top margin. A touch
 * listener lets the user drag it, and an upward release of 20 or more pixels starts open(). open()
 * slides the margin to 0 over about 400 ms on a worker thread. setImageViewMargin3 steps the
 * margin down to closeTop. Layout changes go through a Handler to the thread that built this
 * object, and message 2 calls the OnOpenListener when the view reaches the top.
 */
package com.evrera.uaandroid.atyUtil;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Date;

public class MainAnimation {
    private View v;
    private Activity activity;
    /**
     * Top margin in pixels at which the closing slide stops.
     */
    private int closeTop=800;//关闭底部top值

    public void setCloseTop(int closeTop) {
        this.closeTop = closeTop;
    }

    public MainAnimation(Activity activity, View v) {
        this.v = v;
        this.activity = activity;

    }

    /**
     * Margin follows the finger: the top at touch-down plus the vertical drag, never below 0.
     */
    private void setImageViewMargin(int dX, int dY) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        int top = mTop + dY;
        if (top < 0) {
            top = 0;
        }
        layoutParams.topMargin = top;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(layoutParams);


    }

    /**
     * Sentinel -10000 means no opening slide is in progress. The first top of a run is kept here,
     * and it is reset when the run ends.
     */
    private int Starttop = -10000;

    //top动画
    private void setImageViewMargin2(int top) {
        if (Starttop == -10000) {
            Starttop = top;
        }
        if (top < 0) {
            top = 0;
        }

        // The margin is applied through the handler because this method runs on the thread started
        // by open().
        Message message = this.handler.obtainMessage(1);
        message.arg1 = top;
        handler.sendMessage(message);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (top != 0) {

            Date date = new Date();
            // Shrinks the top linearly over the 400 ms window. With mTop = 600 and 100 ms gone, it
            // gives 600 * 300 / 400 = 450. After the end time the result turns negative and is
            // clamped to 0, which ends the recursion.
            int nextTop = (int) (mTop * (end - date.getTime()) / (end - start));
            setImageViewMargin2(nextTop);
        } else {
            Message message2 = this.handler.obtainMessage(2);
            message2.arg1 = top;
            handler.sendMessage(message2);
            Starttop = -10000;
        }

    }

    /**
     * Each step moves the top 60 pixels further down, 5 ms apart, until it is capped at closeTop.
     * From a top of 200 with dY = 0 and closeTop 800, the steps are 200, 260, … up to 800, which
     * is 11 steps.
     */
    public void setImageViewMargin3(int dX, int dY) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

        int top = mTop + dY;

        if (top > closeTop) {
            top = closeTop;
        }
        Message message = handler.obtainMessage(1);
        message.arg1 = top;
        handler.sendMessage(message);
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (top != closeTop) {
            // dX is ignored, so passing 0 makes no difference.
            setImageViewMargin3(0, dY + 60);
        }


    }

    int mTop;
    int startY;


    /**
     * Message 1 sets the top margin to arg1 and keeps the height at MATCH_PARENT. Message 2
     * reports that the view is open and needs onOpenListener to be set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                layoutParams.topMargin = msg.arg1;
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                v.setLayoutParams(layoutParams);
            } else if (msg.what == 2) {
                onOpenListener.openCallBack(true);
            }
        }
    };

    private OnOpenListener onOpenListener;

    public void setOnOpenListener(MainAnimation.OnOpenListener onOpenListener) {
        this.onOpenListener = onOpenListener;
    }

    public interface OnOpenListener {
        void openCallBack(boolean open);
    }

    /**
     * On down, the start Y and the view's top are recorded, and moves are measured from them.
     */
    public View.OnTouchListener dispatchTouchEvent = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    int moveY = (int) event.getRawY();
                    int dY = moveY - startY;
                    setImageViewMargin(0, dY);
                    break;
                case MotionEvent.ACTION_UP:
                    int moveY2 = (int) event.getRawY();
                    // The finger's Y decreasing by 20 or more pixels counts as a swipe up. A
                    // shorter or downward release returns false, so this listener does not consume
                    // that up event.
                    if (moveY2 - startY <= -20) {
                        open();
                        startY = (int) event.getRawY();
                        mTop = v.getTop();
                        break;
                    }
                    return false;
                case MotionEvent.ACTION_DOWN:
                    startY = (int) event.getRawY();
                    mTop = v.getTop();
                    break;
            }
            return true;
        }
    };

    private long start, end;

    /**
     * start and end are set before the first step, because setImageViewMargin2 reads them to work
     * out each following top.
     */
    public void open() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTop = v.getTop();
                Date startData = new Date();
                start = startData.getTime();
                end = start + 400;
                setImageViewMargin2(mTop);
            }
        }).start();

    }

}
