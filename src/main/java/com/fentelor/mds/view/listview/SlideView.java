package com.fentelor.mds.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * List row that slides left to show the last 80dp of its content (the item layout is laid out
 * that much wider than the row). A tap without a slide is passed on as the list's item click.
 */
public class SlideView extends LinearLayout {
	private final int holderWidth;
	private final int touchSlop;
	private final Scroller scroller;
	private OnSlideListener onSlideListener;
	private float downX, downY, lastX;
	private boolean dragging;
	private boolean mIsMoveClick;

	public SlideView(Context context, int count, int position) {
		this(context, (AttributeSet) null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holderWidth = (int) (80 * getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
	}

	public void setContentView(View view) {
		removeAllViews();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener listener) {
		onSlideListener = listener;
	}

	public boolean ismIsMoveClick() {
		return mIsMoveClick;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View content = getChildAt(0);
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() + holderWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			downX = lastX = x;
			downY = y;
			dragging = false;
			mIsMoveClick = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
				dragging = mIsMoveClick = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				notifySlide(1);
			}
			if (dragging) {
				scrollTo(Math.max(0, Math.min(holderWidth, (int) (getScrollX() + lastX - x))), 0);
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				boolean open = getScrollX() > holderWidth / 2;
				smoothScrollTo(open ? holderWidth : 0);
				notifySlide(open ? 2 : 0);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				ViewParent parent = getParent();
				if (parent instanceof AdapterView) {
					AdapterView list = (AdapterView) parent;
					int pos = list.getPositionForView(this);
					if (pos != AdapterView.INVALID_POSITION) {
						list.performItemClick(this, pos, list.getItemIdAtPosition(pos));
					}
				}
			}
			break;
		}
		return true;
	}

	private void notifySlide(int status) {
		if (onSlideListener != null) {
			onSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int x) {
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/** Slides the row closed. */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/** True when the row is closed; an open row starts closing and gives false. */
	public boolean close() {
		if (getScrollX() != 0) {
			shrink();
			return false;
		}
		return true;
	}
}
