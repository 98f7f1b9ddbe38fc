/*
 * Tracks one touch at a time on a ListView. ACTION_DOWN picks the row under the finger and asks
 * the callbacks whether it may be dismissed. ACTION_MOVE turns into a swipe once the horizontal
 * drag passes the touch slop, then moves and fades the row. ACTION_UP either animates the row off
 * screen or back into place. A row that leaves the screen is collapsed by performDismiss, and a
 * count of running dismissals makes the callbacks fire once, with all positions, when the last
 * collapse ends.
 */
package com.project.mocha_patient.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Touch listener for a ListView that lets the user swipe a row sideways to dismiss it. The row
 * slides out and fades, then collapses; when every pending dismissal has collapsed, the callbacks
 * get the dismissed positions in descending order. Swiping is paused while the list scrolls
 * (install getScrollListener() as the list's scroll listener).
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    /**
     * Implemented by the list's owner: canDismiss filters rows at touch-down, and onDismiss
     * receives the dismissed positions, highest first.
     */
    public interface SwipeCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private final ListView listView;
    private final SwipeCallbacks callbacks;
    /**
     * Starts at 1 so the first touch reads the list's width; it is read again while it stays under
     * 2, as when the list had no width yet.
     */
    private int viewWidth = 1;

    /**
     * Rows whose collapse has started but not yet been reported; performDismiss adds to it, and it
     * is emptied once every collapse has ended.
     */
    private final List<PendingDismiss> pendingDismisses = new ArrayList<>();
    /**
     * Counts slide-out animations started in ACTION_UP and not yet collapsed; only the collapse
     * that brings it back to 0 triggers the report.
     */
    private int dismissAnimationRefCount = 0;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * The slop, signed by drag direction, is subtracted from the translation so the row starts
     * moving from 0 instead of jumping by the slop.
     */
    private int swipingSlop;
    private VelocityTracker velocityTracker;
    private int downPosition;
    private View downView;
    private boolean paused;

    public SwipeDismissTouchListener(ListView listView, SwipeCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        slop = vc.getScaledTouchSlop();
        // The fling floor is 16 times the platform minimum, so only a quick flick dismisses a row
        // that was not dragged past half the width.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationTime = listView.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.callbacks = callbacks;
    }

    public void setEnabled(boolean enabled) {
        paused = !enabled;
    }

    public AbsListView.OnScrollListener getScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only SCROLL_STATE_TOUCH_SCROLL pauses swiping; idle and fling both enable it
                // again.
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) {
                    return false;
                }
                downView = findChildUnder(motionEvent);
                if (downView != null) {
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    downPosition = listView.getPositionForView(downView);
                    if (callbacks.canDismiss(downPosition)) {
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(motionEvent);
                    } else {
                        downView = null;
                    }
                }
                // Returns false even when a row is tracked, so the list still gets the down event
                // and can handle taps and scrolling until a swipe starts.
                return false;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }
                // A cancelled swipe slides the row back to full opacity; a touch that never became
                // a swipe has nothing to undo.
                if (downView != null && swiping) {
                    downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                }
                resetTracking();
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // A drag past half the width dismisses in the drag direction; with a width of 1080
                // the row must move more than 540 pixels.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && swiping) {
                    // a fling dismisses only in the direction the row was dragged
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityX > 0;
                }
                if (dismiss && downPosition != ListView.INVALID_POSITION) {
                    // Final copies are needed because resetTracking clears downView and
                    // downPosition before the animation ends.
                    final View dismissView = downView;
                    final int dismissPosition = downPosition;
                    // Incremented before the animation starts, so a collapse that ends meanwhile
                    // cannot see a count of 0 while this row is still sliding.
                    ++dismissAnimationRefCount;
                    downView.animate()
                            .translationX(dismissRight ? viewWidth : -viewWidth)
                            .alpha(0)
                            .setDuration(animationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    performDismiss(dismissView, dismissPosition);
                                }
                            });
                } else if (downView != null) {
                    downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                }
                resetTracking();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || paused) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                // A swipe starts once the horizontal move exceeds the slop and the vertical move
                // is under half of it: with a slop of 24, a move of 30 across and 10 down starts
                // one, but 30 across and 20 down does not.
                if (Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    swipingSlop = (deltaX > 0 ? slop : -slop);
                    // Stops the list and its ancestors from taking the gesture over, for example
                    // as a scroll, for the rest of this touch.
                    listView.requestDisallowInterceptTouchEvent(true);

                    // cancel the list's own touch handling (clicks, scrolling)
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                            | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    // With a slop of 24 and a drag of 100 the row moves 76 pixels; opacity falls
                    // linearly, to 0.5 at a quarter of the width and 0 at half.
                    downView.setTranslationX(deltaX - swipingSlop);
                    downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
                    return true;
                }
                break;
            }
        }
        return false;
    }

    private void resetTracking() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        // Nulling the tracker makes later CANCEL, UP and MOVE events ignore the touch until the
        // next tracked ACTION_DOWN.
        velocityTracker = null;
        downX = 0;
        downY = 0;
        downView = null;
        downPosition = ListView.INVALID_POSITION;
        swiping = false;
    }

    private View findChildUnder(MotionEvent motionEvent) {
        Rect rect = new Rect();
        int[] listViewCoords = new int[2];
        listView.getLocationOnScreen(listViewCoords);
        // Raw screen coordinates minus the list's screen origin give list-relative coordinates,
        // the space the children's hit rectangles use.
        int x = (int) motionEvent.getRawX() - listViewCoords[0];
        int y = (int) motionEvent.getRawY() - listViewCoords[1];
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    private static final class PendingDismiss implements Comparable<PendingDismiss> {
        final int position;
        final View view;

        PendingDismiss(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public int compareTo(PendingDismiss other) {
            // Reverses the natural order, so positions 2, 7 and 4 sort to 7, 4, 2; removing rows
            // in that order leaves the lower positions valid.
            return other.position - position;
        }
    }

    private void performDismiss(final View dismissView, final int dismissPosition) {
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();

        // Shrinks to 1 pixel rather than 0; each animation step writes the new height into the
        // row's layout params.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                --dismissAnimationRefCount;
                // Rows dismissed in quick succession therefore arrive together in a single
                // onDismiss call.
                if (dismissAnimationRefCount == 0) {
                    // all running dismissals are done: report them, highest position first
                    Collections.sort(pendingDismisses);

                    int[] dismissPositions = new int[pendingDismisses.size()];
                    for (int i = 0; i < pendingDismisses.size(); i++) {
                        dismissPositions[i] = pendingDismisses.get(i).position;
                    }
                    callbacks.onDismiss(listView, dismissPositions);

                    // reset the rows so recycled views come back whole
                    downPosition = ListView.INVALID_POSITION;
                    for (PendingDismiss pending : pendingDismisses) {
                        pending.view.setAlpha(1f);
                        pending.view.setTranslationX(0);
                        ViewGroup.LayoutParams params = pending.view.getLayoutParams();
                        params.height = originalHeight;
                        pending.view.setLayoutParams(params);
                    }

                    // cancel any touch that began during the animation
                    long time = android.os.SystemClock.uptimeMillis();
                    MotionEvent cancelEvent = MotionEvent.obtain(time, time,
                            MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    listView.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();

                    pendingDismisses.clear();
                }
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });

        pendingDismisses.add(new PendingDismiss(dismissPosition, dismissView));
        animator.start();
    }
}
