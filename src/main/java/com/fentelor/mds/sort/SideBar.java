/*
 * Draws 27 index labels in equal cells and maps a touch's height to a label. A change of label is
 * reported to the SortListener and shown in an optional hint TextView. Lifting or cancelling the
 * touch clears the highlight and hides the hint.
 */
package com.fentelor.mds.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z and # index bar. Touching or dragging over a letter reports it to the listener
 * (as onSortSelected(letter, false)) and shows it in the hint TextView until the finger lifts.
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the highlighted label, or -1 when nothing is touched.
	 */
	private int choose = -1;
	private TextView textView;
	private SortListener listener;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(SortListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (float) getHeight() / LETTERS.length;
		// Text fills 80% of a cell, capped at 14 dp; e.g. a 540 px bar gives 20 px cells and 16 px
		// text.
		paint.setTextSize(Math.min(cell * 0.8f, 14 * getResources().getDisplayMetrics().density));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			// The baseline is placed so the text sits centred in cell i.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Height scaled to an index, e.g. y=300 on a 540 px bar gives 15, the letter P; y=540
		// gives 27, which is out of range and ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			// Only a change of label fires the listener, so dragging inside one cell reports it
			// once.
			choose = index;
			if (listener != null) {
				listener.onSortSelected(LETTERS[index], false);
			}
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true keeps the move and up events coming to this view.
		return true;
	}
}
