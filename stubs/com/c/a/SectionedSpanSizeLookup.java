// A replacement for the span lookup of the sectioned adapter (com.c.a.a_2): section headers and footers take the
// grid's full width, items one span each.
package com.c.a;

import android.support.v7.widget.GridLayoutManager;

public class b_2 extends GridLayoutManager.SpanSizeLookup {

    private final a_2 adapter;
    private final GridLayoutManager layoutManager;

    public b_2(a_2 adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
