/*
 * TextView that checks, before each draw, whether its text runs past the first line. If it does,
 * the text is replaced with its head, "..." and its tail.
 */
package com.fentelor.mds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipSizeTextView extends TextView {

	public EllipSizeTextView(Context context) {
        super(context);
    }

    public EllipSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("DrawAllocation") 
	@Override
    protected void onDraw(Canvas canvas) {
    	CharSequence str = this.getText();
    	//算放第一行的结束位置
    	int len = this.getLayout().getLineVisibleEnd(0);
    	// With a first-line end of 20 and a 50-character text, 8 leading and 8 trailing characters
    	// are kept. That gives 19 characters, which fit on later draws and are left alone.
    	if(str.length() > len){
    		SpannableStringBuilder sb = new SpannableStringBuilder();
    		CharSequence str1 = str.subSequence(0, len/2-2);
    		CharSequence str2 = str.subSequence(str.length()-len/2+2, str.length());
    		sb.append(str1).append("...").append(str2);
    		this.setText(sb);
    	}
    	super.onDraw(canvas);
    }

}
