/*
 * Lays the adapter's pages out in a row, page i at i times the pager's width, and moves between
 * them by scrolling the whole group. onInterceptTouchEvent and onTouchEvent drag the scroll and,
 * on release, pick a page for setCurrentItem. That method clamps the page, calls populate to keep
 * only the pages around it, and either jumps or starts the Scroller, which computeScroll steps on
 * each frame. The listener hears offsets, page changes and state changes. Saved state holds the
 * page and the adapter's state, and waits for an adapter when none is set.
 */
package com.calnoria.android.game.viking.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Pages side by side, one page the width of the pager; a horizontal swipe or setCurrentItem moves
 * to a neighbour. The adapter builds the current page and one page on each side of it and drops
 * the others.
 */
public class ViewPager extends ViewGroup
{
	/**
	 * These states reach the listener through onPageScrollStateChanged; setScrollState reports
	 * only real changes.
	 */
	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;
	private static final int SCROLL_STATE_SETTLING = 2;
	/**
	 * The longest a settle animation may last, in milliseconds.
	 */
	private static final int MAX_SETTLE_DURATION = 600;
	/**
	 * In pixels per second, since onTouchEvent computes velocity per 1000 ms; a release faster
	 * than this picks the page by direction, not by offset.
	 */
	private static final int MIN_FLING_VELOCITY = 400;

	/**
	 * The pages built now; populate keeps them sorted by position.
	 */
	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	private final ItemPositionComparator comparator = new ItemPositionComparator();
	private ViewPagerAdapter adapter;
	private int curItem;
	/**
	 * -1 means no saved page is waiting. onRestoreInstanceState sets it only when no adapter is
	 * set, and setAdapter applies it and clears it.
	 */
	private int restoredCurItem = -1;
	private Parcelable restoredAdapterState;
	private ClassLoader restoredClassLoader;
	private Scroller scroller;
	private OnPageChangeListener listener;
	private int scrollState = SCROLL_STATE_IDLE;
	private int touchSlop;
	/**
	 * True from the moment a move passes touchSlop, or a touch lands during a settle, until
	 * release or cancel.
	 */
	private boolean dragging;
	private float lastMotionX;
	private float initialMotionX;
	private VelocityTracker velocityTracker;

	public ViewPager(Context context)
	{
		super(context);
		init();
	}

	public ViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		scroller = new Scroller(getContext(), new EaseOutCubicInterpolator());
		// The distance in pixels a finger must move before the touch counts as a drag.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setAdapter(ViewPagerAdapter adapter)
	{
		if (this.adapter != null)
		{
			// The observer is removed first, so the old adapter's later changes no longer reach
			// dataSetChanged. Its pages are destroyed inside one startUpdate and finishUpdate
			// pair, and the pager goes back to page 0.
			this.adapter.setObserver(null);
			this.adapter.startUpdate(this);
			for (int i = 0; i < items.size(); i++)
			{
				ItemInfo ii = items.get(i);
				this.adapter.destroyItem(this, ii.position, ii.object);
			}
			this.adapter.finishUpdate(this);
			items.clear();
			curItem = 0;
			scrollTo(0, 0);
		}
		this.adapter = adapter;
		if (adapter != null)
		{
			adapter.setObserver(new PagerObserver());
			// A page restored before any adapter existed is applied now, without animation, and
			// the pending values are cleared so they are used once.
			if (restoredCurItem >= 0)
			{
				adapter.restoreState(restoredAdapterState, restoredClassLoader);
				setCurrentItem(restoredCurItem, false);
				restoredCurItem = -1;
				restoredAdapterState = null;
				restoredClassLoader = null;
			}
			else
				populate();
		}
	}

	public ViewPagerAdapter getAdapter()
	{
		return adapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener)
	{
		this.listener = listener;
	}

	public int getCurrentItem()
	{
		return curItem;
	}

	public void setCurrentItem(int item)
	{
		setCurrentItem(item, true);
	}

	public void setCurrentItem(int item, boolean smoothScroll)
	{
		// With no adapter or no pages nothing changes and the listener is not told.
		if (adapter == null || adapter.getCount() <= 0)
			return;
		// Pages out of range are clamped: with 5 pages, 7 becomes 4 and -2 becomes 0.
		if (item < 0)
			item = 0;
		else if (item >= adapter.getCount())
			item = adapter.getCount() - 1;
		// changed is taken before curItem is overwritten, so onPageSelected fires only for a real
		// change, after the scroll has started.
		boolean changed = curItem != item;
		curItem = item;
		populate();
		// The target matches onLayout's placement: at width 720, page 2 is at x 1440. Before the
		// first layout the width is 0, and onSizeChanged later scrolls to the right page.
		int destX = getWidth() * item;
		if (smoothScroll)
			smoothScrollTo(destX);
		else
		{
			// A running animation is finished first so it cannot move the view after the jump.
			completeScroll();
			scrollTo(destX, 0);
		}
		if (changed && listener != null)
			listener.onPageSelected(item);
	}

	private void smoothScrollTo(int x)
	{
		int sx = getScrollX();
		int dx = x - sx;
		// Already in place: any animation is stopped and the state goes back to idle.
		if (dx == 0)
		{
			completeScroll();
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		// The width is at least 1 so the division below cannot be by zero before layout.
		int width = Math.max(getWidth(), 1);
		// The duration grows with distance, plus 100 ms, up to the cap. At width 720, 360 px give
		// 300 + 100 = 400 ms; a full page gives 700, capped to 600.
		int duration = Math.min((int) (Math.abs(dx) * 1.0f / width * MAX_SETTLE_DURATION) + 100, MAX_SETTLE_DURATION);
		scroller.startScroll(sx, 0, dx, 0, duration);
		// invalidate leads to a redraw, which calls computeScroll to step the scroller.
		invalidate();
	}

	private void completeScroll()
	{
		// A running animation jumps to its end; either way the state becomes idle.
		if (!scroller.isFinished())
		{
			scroller.abortAnimation();
			scrollTo(scroller.getFinalX(), 0);
		}
		setScrollState(SCROLL_STATE_IDLE);
	}

	private void setScrollState(int state)
	{
		if (scrollState == state)
			return;
		scrollState = state;
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}

	/**
	 * Builds the pages from curItem - 1 to curItem + 1 that are missing and drops the rest.
	 */
	void populate()
	{
		if (adapter == null)
			return;
		int count = adapter.getCount();
		// Only the current page and its neighbours exist: page 0 of 5 keeps 0 and 1, and page 4
		// keeps 3 and 4. With no pages last is -1, so every page is dropped and none is built.
		int first = Math.max(0, curItem - 1);
		int last = Math.min(count - 1, curItem + 1);
		adapter.startUpdate(this);
		// Walking backwards lets items.remove(i) run without skipping the next entry.
		for (int i = items.size() - 1; i >= 0; i--)
		{
			ItemInfo ii = items.get(i);
			if (ii.position < first || ii.position > last)
			{
				items.remove(i);
				adapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for (int pos = first; pos <= last; pos++)
		{
			if (infoForPosition(pos) == null)
			{
				ItemInfo ii = new ItemInfo();
				ii.position = pos;
				ii.object = adapter.instantiateItem(this, pos);
				items.add(ii);
			}
		}
		// New pages are appended at the end, so the sort puts items back in position order.
		Collections.sort(items, comparator);
		ItemInfo current = infoForPosition(curItem);
		// The object is null when the current page is absent, as with no pages.
		adapter.setPrimaryItem(this, curItem, current != null ? current.object : null);
		adapter.finishUpdate(this);
		// Asks for a new layout so onLayout places the new children.
		requestLayout();
	}

	private ItemInfo infoForPosition(int position)
	{
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).position == position)
				return items.get(i);
		return null;
	}

	private ItemInfo infoForChild(View child)
	{
		// A linear search that asks the adapter which object owns the view; a child with no entry
		// is not laid out.
		for (int i = 0; i < items.size(); i++)
			if (adapter.isViewFromObject(child, items.get(i).object))
				return items.get(i);
		return null;
	}

	/**
	 * The adapter's data changed: pages whose position the adapter no longer keeps are rebuilt.
	 */
	void dataSetChanged()
	{
		int count = adapter.getCount();
		for (int i = items.size() - 1; i >= 0; i--)
		{
			ItemInfo ii = items.get(i);
			// An answer of -1 keeps the page where it is, as long as its old position still
			// exists. Any other answer destroys the page and, when the new position is in range,
			// builds it again there.
			int newPos = adapter.getItemPosition(ii.object);
			if (newPos == -1 && ii.position < count)
				continue;
			items.remove(i);
			adapter.destroyItem(this, ii.position, ii.object);
			if (newPos >= 0 && newPos < count)
			{
				ii.position = newPos;
				ii.object = adapter.instantiateItem(this, newPos);
				items.add(ii);
			}
		}
		// The current page is pulled back into range: with 3 pages, curItem 4 becomes 2, and with
		// none it becomes 0.
		if (curItem >= count)
			curItem = Math.max(0, count - 1);
		populate();
		// The scroll jumps to the current page without animation.
		scrollTo(getWidth() * curItem, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The pager takes the size its parent offers, and each visible child is measured to
		// exactly that size minus padding, one page each.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() != GONE)
				child.measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		completeScroll();
		// Page places scale with the width, so any animation is finished and the scroll moves to
		// the current page at the new width.
		scrollTo(curItem * w, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			ItemInfo ii;
			if (child.getVisibility() != GONE && (ii = infoForChild(child)) != null)
			{
				// width is the full pager width, the same step the scroll uses, so at width 720
				// page 2 starts at paddingLeft plus 1440.
				int left = getPaddingLeft() + width * ii.position;
				child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			}
		}
	}

	@Override
	public void computeScroll()
	{
		// Android calls this while drawing. Each step scrolls, reports the offset and invalidates,
		// so the next frame steps again.
		if (!scroller.isFinished() && scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			reportScroll(scroller.getCurrX());
			invalidate();
			return;
		}
		// Once the scroller is done, a settle ends in the idle state.
		if (scrollState == SCROLL_STATE_SETTLING)
			completeScroll();
	}

	private void reportScroll(int x)
	{
		int width = getWidth();
		if (listener == null || width <= 0)
			return;
		// position is the page at the left edge and the offset is how far past it: x 1080 at width
		// 720 gives page 1, 360 px, 0.5.
		int position = x / width;
		int offsetPixels = x % width;
		listener.onPageScrolled(position, (float) offsetPixels / width, offsetPixels);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			lastMotionX = initialMotionX = ev.getX();
			// A touch during a settle stops the animation and takes the gesture at once; otherwise
			// the children get the touch until it moves.
			dragging = scrollState == SCROLL_STATE_SETTLING;
			if (dragging)
				completeScroll();
			break;
		case MotionEvent.ACTION_MOVE:
			// Passing touchSlop makes this return true, which takes the gesture from the children;
			// lastMotionX is reset so the drag starts here without a jump.
			if (Math.abs(ev.getX() - initialMotionX) > touchSlop)
			{
				dragging = true;
				lastMotionX = ev.getX();
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Events are tracked here too, so a fling's velocity includes the moves seen before
		// interception.
		trackVelocity(ev);
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// With no pages, touches are declined.
		if (adapter == null || adapter.getCount() == 0)
			return false;
		trackVelocity(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			completeScroll();
			lastMotionX = initialMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - initialMotionX) > touchSlop)
			{
				dragging = true;
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			if (dragging)
			{
				// A finger moving left gives a positive delta and scrolls toward later pages. The
				// result stays between 0 and the last page: 3 pages at width 720 allow 0 to 1440.
				float deltaX = lastMotionX - ev.getX();
				lastMotionX = ev.getX();
				int maxX = Math.max(0, (adapter.getCount() - 1) * getWidth());
				int x = (int) Math.max(0, Math.min(maxX, getScrollX() + deltaX));
				scrollTo(x, 0);
				reportScroll(x);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging)
			{
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				int width = Math.max(getWidth(), 1);
				// With scroll x 900 at width 720, page is 1 and offset 0.25.
				int page = getScrollX() / width;
				float offset = (float) (getScrollX() % width) / width;
				// A fast flick moves one page the way it went; a slow drag settles on the nearer
				// page.
				int next;
				// A negative velocity is a finger moving left. From page 1, offset 0.25: velocity
				// -800 picks 2, velocity 800 picks 1, and a slow release picks 1 because 0.25 is
				// under 0.5.
				if (Math.abs(velocity) > MIN_FLING_VELOCITY)
					next = velocity < 0 ? page + 1 : page;
				else
					next = offset > 0.5f ? page + 1 : page;
				// The tracker is released before settling; setCurrentItem clamps a page + 1 past
				// the last page.
				endDrag();
				setCurrentItem(next, true);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging)
			{
				endDrag();
				// A cancelled drag settles back on the page it started from.
				setCurrentItem(curItem, true);
			}
			break;
		}
		// Every event is consumed so the rest of the gesture keeps coming here.
		return true;
	}

	private void trackVelocity(MotionEvent ev)
	{
		// Obtained when first needed and recycled in endDrag, so each drag after that starts a new
		// tracker.
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
	}

	private void endDrag()
	{
		dragging = false;
		if (velocityTracker != null)
		{
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		// Only the page and the adapter's state are saved; the scroll position is rebuilt from the
		// page.
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.position = curItem;
		if (adapter != null)
			state.adapterState = adapter.saveState();
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		// State of any other type goes to the superclass as it is.
		if (!(state instanceof SavedState))
		{
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// With an adapter the page is restored at once, without animation; otherwise the values
		// wait for setAdapter.
		if (adapter != null)
		{
			adapter.restoreState(saved.adapterState, saved.loader);
			setCurrentItem(saved.position, false);
		}
		else
		{
			restoredCurItem = saved.position;
			restoredAdapterState = saved.adapterState;
			restoredClassLoader = saved.loader;
		}
	}

	/**
	 * Told when the pages scroll and when another page becomes the current one.
	 */
	public interface OnPageChangeListener
	{
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	/**
	 * A page the adapter built: its object and its position.
	 */
	static class ItemInfo
	{
		Object object;
		int position;
	}

	/**
	 * The current page and the adapter's own state, kept across the view's recreation.
	 */
	public static class SavedState extends BaseSavedState
	{
		int position;
		Parcelable adapterState;
		ClassLoader loader;

		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());

		public SavedState(Parcelable superState)
		{
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader)
		{
			super(in);
			// With no loader given, the class's own loader reads the adapter state.
			if (loader == null)
				loader = getClass().getClassLoader();
			// Fields are read in the order writeToParcel writes them, the page and then the
			// adapter state; the loader itself is not written.
			position = in.readInt();
			adapterState = in.readParcelable(loader);
			this.loader = loader;
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeInt(position);
			out.writeParcelable(adapterState, flags);
		}
	}

	private class PagerObserver implements ViewPagerAdapter.PagerObserver
	{
		@Override
		public void onChanged()
		{
			// Every change the adapter reports goes to dataSetChanged.
			dataSetChanged();
		}
	}
}
