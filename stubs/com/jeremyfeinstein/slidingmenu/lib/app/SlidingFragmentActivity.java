// Stand-in for SlidingMenu's SlidingFragmentActivity: a support FragmentActivity whose window holds a SlidingMenu,
// with the content view above and the behind view below, both reachable through findViewById.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;
    private boolean attached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    public SlidingMenu getSlidingMenu() { return slidingMenu; }

    @Override
    public void setContentView(int layoutResID) { setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false)); }

    @Override
    public void setContentView(View v) {
        slidingMenu.setContent(v);
        attach();
    }

    /**
     * Unlike SlidingMenu's activity, this gives no error when the content or behind view is never
     * set.
     */
    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
        attach();
    }

    private void attach() {
        if (!attached) super.setContentView(slidingMenu);
        attached = true;
    }
}
