/*
 * Builds a two-position switch in code: a rounded grey frame, a white cursor view and a row of two
 * labels. onMeasure sizes the cursor to half the inner width, and onLayout places it at the left
 * or right edge from isChecked. The package-private fields hold the current bounds, which
 * calculateIscheck uses to pick a side after a drag and to animate the rest of the way there. The
 * touch listener, handler and animation listener receive this view and share those fields.
 */
package com.fentelor.mds.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.mds.R;

/**
 * Two-position switch, manual on the left and auto on the right (checked). The cursor is dragged
 * by SwitchTouchListener; on release it slides to the nearer side.
 */
public class SwitchView extends FrameLayout {

	ImageView iv_switch_cursor;
	/**
	 * The handler is created with this view, as the touch listener is.
	 */
	Handler mHandler = new SwitchHandler(this);
	OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * True means the cursor sits on the right, auto side.
	 */
	boolean isChecked;
	/**
	 * Set by calculateIscheck when the side chosen on release differs from isChecked.
	 */
	boolean checkedChange;
	/**
	 * Set by calculateIscheck: 1 for the left side, 2 for the right.
	 */
	int currentFlag;
	/**
	 * The gap around the cursor is 2 dp; at density 2 that is 4 px.
	 */
	int margin;
	/**
	 * bg_left, bg_right and the cursor bounds are in this view's own coordinates, refreshed on
	 * each layout.
	 */
	int bg_left;
	int bg_right;
	int cursor_left;
	int cursor_right;
	int cursor_top;
	int cursor_bottom;
	private TextView tv_left, tv_right;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		margin = (int) (2 * d);
		setBackgroundDrawable(round(0xFFCCCCCC, 6 * d));
		iv_switch_cursor = new ImageView(context);
		iv_switch_cursor.setBackgroundDrawable(round(Color.WHITE, 5 * d));
		// The touch listener is attached to the cursor, so only drags that begin on it move the
		// switch.
		iv_switch_cursor.setOnTouchListener(new SwitchTouchListener(this));
		addView(iv_switch_cursor, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LinearLayout labels = new LinearLayout(context);
		tv_left = label(context, R.string.str_manu, d);
		tv_right = label(context, R.string.str_auto, d);
		labels.addView(tv_left);
		labels.addView(tv_right);
		// The labels are added after the cursor, so they draw on top of it.
		addView(labels);
		// A new switch starts unchecked, so the left label starts black.
		changeTextColor();
	}

	private static GradientDrawable round(int color, float radius) {
		GradientDrawable g = new GradientDrawable();
		g.setColor(color);
		g.setCornerRadius(radius);
		return g;
	}

	private TextView label(Context context, int text, float d) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// Each label is 64 dp wide, which makes the switch about 128 dp wide when wrapped.
		tv.setWidth((int) (64 * d));
		tv.setPadding(0, (int) (6 * d), 0, (int) (6 * d));
		return tv;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The cursor gets half the inner size. For example, width 256 with margin 4 gives a 124 ×
		// (height − 8) cursor.
		iv_switch_cursor.measure(
				MeasureSpec.makeMeasureSpec((getMeasuredWidth() - 2 * margin) / 2, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight() - 2 * margin, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		bg_left = 0;
		// bg_right equals the view's width.
		bg_right = right - left;
		int w = iv_switch_cursor.getMeasuredWidth();
		// Checked in the 256-wide example gives 256 − 4 − 124 = 128; unchecked gives 4.
		cursor_left = isChecked ? bg_right - margin - w : bg_left + margin;
		cursor_right = cursor_left + w;
		cursor_top = margin;
		// The bottom is measured from the view's top, keeping the same margin as at the top.
		cursor_bottom = bottom - top - margin;
		iv_switch_cursor.layout(cursor_left, cursor_top, cursor_right, cursor_bottom);
	}

	/** Slides the cursor to the side its centre is on; the state flips if that side differs. */
	void calculateIscheck() {
		// Compares centres with integer division. A cursor dragged to left 100 (right 224) has
		// centre 162, which is past 128, so it goes right.
		boolean right = (cursor_left + cursor_right) / 2 > (bg_left + bg_right) / 2;
		int offset;
		if (right) {
			currentFlag = 2;
			// This is the distance still to travel to the right inset. In the example, 256 − 4 −
			// 224 = 28.
			offset = bg_right - margin - cursor_right;
		} else {
			currentFlag = 1;
			// This is the distance back to the left inset, which is cursor_left minus the margin.
			offset = cursor_left - bg_left - margin;
		}
		checkedChange = right != isChecked;
		// Moves by +offset to the right or −offset to the left over 150 ms.
		// SwitchAnimationListener receives the same offset.
		TranslateAnimation anim = new TranslateAnimation(0, right ? offset : -offset, 0, 0);
		anim.setDuration(150);
		anim.setAnimationListener(new SwitchAnimationListener(this, offset));
		iv_switch_cursor.startAnimation(anim);
	}

	void changeTextColor() {
		tv_left.setTextColor(isChecked ? Color.GRAY : Color.BLACK);
		tv_right.setTextColor(isChecked ? Color.BLACK : Color.GRAY);
	}

	/** Sets the state without notifying the listener. */
	public void setChecked(boolean checked) {
		// requestLayout makes onLayout place the cursor on the new side, with no animation.
		isChecked = checked;
		changeTextColor();
		requestLayout();
	}

	/**
	 * Passing null leaves no listener.
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}
}
