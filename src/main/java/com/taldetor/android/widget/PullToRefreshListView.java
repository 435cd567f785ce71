/*
 * A ListView whose first row is an inflated header that the user pulls down or taps to ask for a
 * refresh. Scroll callbacks move an int state from PULL_TO_REFRESH through UPDATE and
 * RELEASE_TO_REFRESH, while touch moves stretch the header's top padding. Lifting the finger
 * either enters REFRESHING and calls the OnRefreshListener, or hides the header again with
 * setSelection(1). The list is its own scroll listener and forwards scroll events to any listener
 * set from outside; the owner must call resetHeader when its refresh ends, because REFRESHING
 * blocks further pulls and taps.
 */
package com.taldetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldetor.android.Logger;

import java.lang.reflect.InvocationTargetException;

import garteto.resources2.ResourceIds.DrawableIds;
import garteto.resources2.ResourceIds.LayoutIds;
import garteto.resources2.ResourceIds.StringIds;
import garteto.resources2.ResourceIds.ViewIds;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "PullToRefreshListView";

    private OnRefreshListener refreshListener;

    private LayoutInflater inflater;

    private RelativeLayout headerView;
    private TextView pullLabel;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView lastUpdatedText;

    private OnScrollListener scrollListener;

    private RotateAnimation flipAnimation;
    private RotateAnimation reverseFlipAnimation;

    /**
     * Top padding from the inflated layout, restored whenever a pull or a refresh ends.
     */
    private int headerPaddingTop;
    /**
     * Natural height from measureView, the threshold the pulled-header checks compare the header's
     * bottom edge against.
     */
    private int headerHeight;
    /**
     * Y of the last ACTION_DOWN, the zero point for the padding set during a drag.
     */
    private int touchStartY;
    /**
     * Last value from onScrollStateChanged, letting onScroll tell a finger drag from a fling.
     */
    private int scrollState;
    /**
     * Holds one of the four constants below: PULL_TO_REFRESH is idle, UPDATE is pulled short of
     * the threshold, RELEASE_TO_REFRESH is pulled far enough, and REFRESHING blocks new refreshes
     * until resetHeader.
     */
    private int state;

    private static final int RELEASE_TO_REFRESH = 3;
    private static final int PULL_TO_REFRESH = 1;
    private static final int UPDATE = 2;
    private static final int REFRESHING = 4;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {

    	// Turns the arrow half a turn about its centre in 250 ms; fillAfter keeps it flipped until
    	// clearAnimation, and reverseFlipAnimation turns it back.
    	flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);

        reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(250);
        reverseFlipAnimation.setFillAfter(true);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this list as parent but not attached, so it gets list layout params before
        // addHeaderView makes it row 0.
        headerView = (RelativeLayout) inflater.inflate(LayoutIds.pull_to_refresh_header, this, false);
        pullLabel = (TextView) headerView.findViewById(ViewIds.pull_to_refresh_text);
        arrowImage = (ImageView) headerView.findViewById(ViewIds.pull_to_refresh_image);
        progressBar = (ProgressBar) headerView.findViewById(ViewIds.pull_to_refresh_progress);
        lastUpdatedText = (TextView) headerView.findViewById(ViewIds.pull_to_refresh_updated_at);

        arrowImage.setMinimumHeight(50);

        headerView.setOnClickListener(new RefreshClickListener());

        headerPaddingTop = headerView.getPaddingTop();

        state = PULL_TO_REFRESH;

        addHeaderView(headerView);
        // super is called because the overridden setOnScrollListener only stores an outside
        // listener; this way the list receives every scroll event itself.
        super.setOnScrollListener(this);

        // The header has not been laid out yet, so it is measured by hand to know headerHeight
        // before the first touch.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // select the first list item so the header starts hidden
        setSelection(1);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Selecting row 1 again hides the header after each adapter change.
        setSelection(1);
    }

    /**
     * Set OnScrollListener to receive the scroll events this list forwards.
     */
    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // The slot in super already holds this list, so the outside listener is kept here and
        // called from onScroll and onScrollStateChanged.
        this.scrollListener = onScrollListener;
    }

    /**
     * Set OnRefreshListener to listener pull events.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

    /**
     * Set last updated text. Set to null if you don't want to use.
     */
    public void setLastUpdated(CharSequence text) {
        if (text != null) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            lastUpdatedText.setText(text);
        } else {
            lastUpdatedText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = y;
                break;
            case MotionEvent.ACTION_UP:
                // handleHistoricalMove may hide the scroll bar during a pull, so it is shown again
                // when the finger lifts.
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }

                // Acts only while the header row is on screen and no refresh runs; otherwise the
                // lift is left to normal list scrolling.
                if (getFirstVisiblePosition() == 0 && state != REFRESHING) {
                    // With headerHeight 60, a header whose bottom is at 70 counts as pulled, but a
                    // refresh starts only if onScroll has already set RELEASE_TO_REFRESH.
                    if ((headerView.getBottom() > headerHeight || headerView.getTop() >= 0)
                            && state == RELEASE_TO_REFRESH) {
                        // Refresh if header is fully pulled
                        state = REFRESHING;
                        showRefreshing();
                        notifyRefresh();
                    } else if (headerView.getBottom() < headerHeight || headerView.getTop() < 0) {
                        // A partly shown header that was not pulled far enough returns to idle and
                        // is scrolled out of view.
                        resetHeader();
                        setSelection(1);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleHistoricalMove(event);
                break;
        }
        // The base class still handles every event, so scrolling and clicks keep working alongside
        // the pull logic.
        return super.onTouchEvent(event);
    }

    /**
     * Applies each batched move sample to the header's top padding, but only while state is
     * RELEASE_TO_REFRESH. Every pointer is applied in turn, so the last pointer of the last sample
     * sets the final padding.
     */
    private void handleHistoricalMove(MotionEvent event) {
        int historySize = event.getHistorySize();

        int pointerCount = 1;
        try {
            // Looked up by reflection so the code also runs where MotionEvent lacks
            // getPointerCount; pointerCount then stays 1.
            pointerCount = (Integer) MotionEvent.class.getMethod("getPointerCount").invoke(event);
        } catch (NoSuchMethodException e) {
            // single pointer only
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (IllegalAccessException e) {
            System.err.println("unexpected " + e);
        } catch (InvocationTargetException e) {
            System.err.println("unexpected " + e);
        }

        for (int h = 0; h < historySize; h++) {
            for (int i = 0; i < pointerCount; i++) {

                if (state == RELEASE_TO_REFRESH) {
                    int historicalY = 0;

                    if (isVerticalFadingEdgeEnabled()) {
                        setVerticalScrollBarEnabled(false);
                    }

                    try {
                        // Reads pointer i at sample h; where the two-argument getHistoricalY is
                        // missing, the single-pointer form for sample h is used instead.
                        Float hy =
                                (Float) MotionEvent.class
                                        .getMethod("getHistoricalY", Integer.TYPE, Integer.TYPE)
                                        .invoke(event, i, h);
                        historicalY = hy.intValue();
                    } catch (NoSuchMethodException e) {
                        historicalY = (int) event.getHistoricalY(h);
                    } catch (IllegalArgumentException e) {
                        throw e;
                    } catch (IllegalAccessException e) {
                        System.err.println("unexpected " + e);
                    } catch (InvocationTargetException e) {
                        System.err.println("unexpected " + e);
                    }

                    // The drag beyond the header's own height is scaled down by 1.7: touchStartY
                    // 100, historicalY 400 and headerHeight 60 give (400 - 100 - 60) / 1.7 = 141
                    // pixels of top padding.
                    int newTop = (int) ((historicalY - touchStartY - headerHeight) / 1.7);
                    headerView.setPadding(headerView.getPaddingLeft(), newTop, headerView.getPaddingRight(), headerView.getPaddingBottom());
                }
            }
        }
    }

    /**
     * Use this function to reset pull-to-refresh header to the initial state.
     */
    private void resetHeaderPadding() {
        headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    /**
     * Called by the owner when its refresh work has finished: the header leaves REFRESHING, so the
     * next pull or tap refreshes again. Does nothing when already in PULL_TO_REFRESH, so repeated
     * calls are cheap.
     */
    public void resetHeader() {
        if (state != PULL_TO_REFRESH) {
            state = PULL_TO_REFRESH;
            resetHeaderPadding();

            pullLabel.setText(StringIds.pull_to_refresh_tap_label);
            // showRefreshing clears the arrow drawable, so it is set again here before the next
            // pull can show it.
            arrowImage.setImageResource(DrawableIds.ic_pulltorefresh_arrow);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Measures a view that has no layout yet: the width comes from its layout width with no parent
     * bound, and the height is exact when the layout height is positive, otherwise unbounded so
     * the view takes its natural height.
     */
    private void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height = p.height;

        int childHeightSpec;
        if (height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        v.measure(width, childHeightSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull tracking runs only while a finger drags the list and no refresh is in progress.
        if ((this.scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) && (state != REFRESHING)) {
            if (firstVisibleItem == 0) {
                arrowImage.setVisibility(View.VISIBLE);

                // With headerHeight 60, a bottom at 81 counts as seen and a bottom at 79 as
                // hidden; a bottom of exactly 80 with the top above 0 matches neither, so the
                // state is kept.
                boolean fullySeen =
                        headerView.getBottom() > headerHeight + 20 || headerView.getTop() >= 0;
                boolean fullyHidden =
                        headerView.getBottom() < headerHeight + 20;

                // The state check stops the flip animation from restarting on every scroll
                // callback while the header stays pulled.
                if (fullySeen && state != RELEASE_TO_REFRESH) {
                    pullLabel.setText(StringIds.pull_to_refresh_release_label);
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipAnimation);
                    state = RELEASE_TO_REFRESH;
                } else if (fullyHidden && state != UPDATE) {
                    pullLabel.setText(StringIds.pull_to_refresh_pull_label);
                    // Coming back from RELEASE_TO_REFRESH turns the arrow back; coming from idle,
                    // the arrow is already upright, so no animation runs.
                    if (state != PULL_TO_REFRESH) {
                        arrowImage.clearAnimation();
                        arrowImage.startAnimation(reverseFlipAnimation);
                    }
                    state = UPDATE;
                }
            } else {
                // Once the header row scrolls away, any pull in progress is dropped and the header
                // returns to idle.
                arrowImage.setVisibility(View.GONE);
                resetHeader();
            }
        } else if (this.scrollState == OnScrollListener.SCROLL_STATE_FLING && firstVisibleItem == 0 && state != REFRESHING) {
            setSelection(1);
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Use this function to let the user know that a refresh is in progress.
     */
    public void showRefreshing() {
        // Removes any drag stretch so the header shows at its normal size while the progress bar
        // is visible.
        resetHeaderPadding();
        arrowImage.setVisibility(View.GONE);
        arrowImage.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);

        pullLabel.setText(StringIds.pull_to_refresh_refreshing_label);

        // Set here as well because the header tap and outside callers reach this method without
        // passing through onTouchEvent.
        state = REFRESHING;
    }

    /**
     * Notifies the refresh listener that a refresh was requested.
     */
    public void notifyRefresh() {
        // With no listener set, the request is only passed to Logger, and the header stays in
        // REFRESHING until resetHeader.
        Logger.debug(TAG, new Object[]{"onRefresh"});
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Implemented by the owner to start its refresh work; it is called from notifyRefresh.
     */
    public static interface OnRefreshListener {
        public void onRefresh();
    }

    private class RefreshClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps during a refresh are ignored, so onRefresh is not called twice for one run.
            if (state != REFRESHING) {
                showRefreshing();
                notifyRefresh();
            }
        }
    }
}
