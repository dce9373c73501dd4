/*
 * Moves the top child's translationX between 0 and minus the bottom child's width.
 * onInterceptTouchEvent notes the down point and takes the gesture only once startDrag sees a move
 * that is mostly horizontal and beyond the touch slop. onTouchEvent then follows the finger, and
 * settle snaps the row fully open or closed on release. downX, downY, startOffset and dragging
 * carry one gesture's state and are reset by down on every ACTION_DOWN.
 */
package com.dordanor.cloudhelp.slide.delete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A row whose last child, the surface, slides left to reveal the first child, the bottom view
 * (such as a delete menu). A tap that is no swipe closes an open row, or else clicks the row in
 * its list.
 */
public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    /**
     * startOffset is the surface offset when the finger went down, so a drag on an open row
     * continues from there rather than from 0.
     */
    private float downX, downY, startOffset;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Hidden while closed, so that it takes no touch meant for the surface.
        getBottomView().setVisibility(INVISIBLE);
    }

    private boolean isOpen() {
        return getSurfaceView().getTranslationX() != 0;
    }

    private void open() {
        getBottomView().setVisibility(VISIBLE);
        getSurfaceView().setTranslationX(-getBottomView().getWidth());
    }

    public void close() {
        getSurfaceView().setTranslationX(0);
        getBottomView().setVisibility(INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
            // Returning false here lets the children still receive a plain tap.
            return false;
        }
        // A move may start the drag and take over the gesture; any other action is taken only
        // while a drag is in progress.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE ? startDrag(ev) : dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    // With a 120 px bottom view, an open row (startOffset -120) moved 50 px right
                    // gives -70, and the clamp keeps the result within -120 to 0.
                    float x = startOffset + ev.getX() - downX;
                    getSurfaceView().setTranslationX(Math.max(-getBottomView().getWidth(), Math.min(0, x)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle();
                } else if (isOpen()) {
                    close();
                } else {
                    clickInList();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                }
                break;
        }
        return true;
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startOffset = getSurfaceView().getTranslationX();
        dragging = false;
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // With a touch slop of 8, a move of dx -30 and dy 5 starts a drag, while dx -30 and dy 40
        // does not, which leaves the list free to scroll.
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            getBottomView().setVisibility(VISIBLE);
            // Stops the parent list from taking the gesture to scroll while the row is being
            // dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    /**
     * Opens when dragged past half of the bottom view, else closes.
     */
    private void settle() {
        dragging = false;
        // With a 120 px bottom view, an offset of -70 passes -60 and opens the row, while -50
        // closes it.
        if (getSurfaceView().getTranslationX() < -getBottomView().getWidth() / 2f) {
            open();
        } else {
            close();
        }
    }

    private void clickInList() {
        ViewParent parent = getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(this, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
