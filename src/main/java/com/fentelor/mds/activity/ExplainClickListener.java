/*
 * Toggles the explanation panel of a list row on click. It reads the row index from the view tag
 * and passes the opposite of that row's current mapExplain flag to updateExplainView.
 */
package com.fentelor.mds.activity;

import android.view.View;

class ExplainClickListener implements View.OnClickListener {
    final LoadAdapter adapter;

    ExplainClickListener(LoadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold an Integer row index, or the cast throws.
        final int i = (Integer) view.getTag();
        if (adapter.mapExplain.get(i)) {
            adapter.updateExplainView(adapter.activity.listView, i, false);
            return;
        }
        adapter.updateExplainView(adapter.activity.listView, i, true);
    }
}
