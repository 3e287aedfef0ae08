// Stand-in for SlidingMenu (not served by any registry): a content ("above") view over a menu ("behind") view;
// showing the menu makes the behind view visible and shifts the content right, leaving the behind offset of it
// in view. It has no sliding gestures or animation, so the fade, scroll-scale and touch-mode settings are only kept.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
    public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;

    private final FrameLayout behind, above;
    private boolean menuShowing, fadeEnabled;
    private int behindOffset, touchModeAbove = TOUCHMODE_MARGIN;
    private float fadeDegree, behindScrollScale;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(View.GONE);
    }

    public void setContent(View v) { above.removeAllViews(); above.addView(v); }

    public void setMenu(View v) { behind.removeAllViews(); behind.addView(v); }

    public boolean isMenuShowing() { return menuShowing; }

    /**
     * animate is ignored and the content moves at once, where SlidingMenu scrolls it over when
     * animate is true.
     */
    public void showMenu(boolean animate) { menuShowing = true; apply(); }

    public void showContent() { menuShowing = false; apply(); }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
        behind.requestLayout();
        apply();
    }

    public void setFadeEnabled(boolean fadeEnabled) { this.fadeEnabled = fadeEnabled; }

    public void setFadeDegree(float fadeDegree) { this.fadeDegree = fadeDegree; }

    public void setBehindScrollScale(float behindScrollScale) { this.behindScrollScale = behindScrollScale; }

    public void setTouchModeAbove(int touchModeAbove) { this.touchModeAbove = touchModeAbove; }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    private void apply() {
        behind.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
        above.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
    }
}
