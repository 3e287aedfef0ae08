package com.fentelor.mds.view.listview;

import java.util.LinkedList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Adapter-backed row of items laid out left to right; drag or fling to scroll, tap an item for
 * the item click. Only the visible items are children, so child 0 is getFirstVisiblePosition().
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int first;
	private int nextX;
	private int[] widths;
	private int totalWidth;
	private final LinkedList<View> recycled = new LinkedList<View>();
	private final Scroller scroller;
	private final GestureDetector detector;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			widths = null;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			widths = null;
			nextX = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (Math.abs(dx) > Math.abs(dy)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				nextX += (int) dx;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				scroller.fling(nextX, 0, (int) -vx, 0, 0, maxX(), 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, first + i, adapter.getItemId(first + i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter a) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = a;
		if (a != null) {
			a.registerDataSetObserver(observer);
		}
		widths = null;
		nextX = 0;
		recycled.clear();
		removeAllViewsInLayout();
		requestLayout();
	}

	/** Items are not selectable. */
	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at position starts at the left edge. */
	@Override
	public void setSelection(int position) {
		if (adapter == null) return;
		maxX();
		nextX = 0;
		for (int i = 0; i < position && i < widths.length; i++) {
			nextX += widths[i];
		}
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return first;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev) | detector.onTouchEvent(ev);
	}

	private View obtain(int pos, int heightSpec) {
		View v = adapter.getView(pos, recycled.poll(), this);
		LayoutParams lp = v.getLayoutParams();
		v.measure(lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightSpec);
		return v;
	}

	/** Largest scroll offset; measures every item once after each data change. */
	private int maxX() {
		if (widths == null) {
			widths = new int[adapter.getCount()];
			totalWidth = 0;
			int hs = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
			for (int i = 0; i < widths.length; i++) {
				View v = obtain(i, hs);
				widths[i] = v.getMeasuredWidth();
				totalWidth += widths[i];
				recycled.add(v);
			}
		}
		return Math.max(0, totalWidth - getWidth());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null
				&& adapter.getCount() > 0) {
			View v = obtain(0, heightMeasureSpec);
			recycled.add(v);
			setMeasuredDimension(getMeasuredWidth(), v.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (adapter == null) return;
		nextX = Math.max(0, Math.min(nextX, maxX()));
		int x = -nextX;
		int pos = 0;
		while (pos < widths.length && x + widths[pos] <= 0) {
			x += widths[pos++];
		}
		first = pos;
		int hs = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST);
		for (; pos < widths.length && x < right - left; pos++) {
			View v = obtain(pos, hs);
			LayoutParams lp = v.getLayoutParams();
			addViewInLayout(v, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
			v.layout(x, 0, x + v.getMeasuredWidth(), v.getMeasuredHeight());
			x += v.getMeasuredWidth();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			nextX = scroller.getCurrX();
			requestLayout();
		}
	}
}
