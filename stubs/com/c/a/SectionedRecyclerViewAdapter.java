// A replacement for the sectioned RecyclerView adapter base, with the obfuscated names the code uses. Each
// section s takes one header row, then aB(s) item rows, then a footer row when aC(s). Rows are created with
// l (header), j (item), k (footer) and bound with a(holder, section, position) for a header,
// a(holder, section, index in section, position) for an item and a(holder, section) for a footer.
package com.c.a;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class a_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    protected abstract int mE();

    protected abstract int aB(int section);

    protected abstract boolean aC(int section);

    protected abstract RecyclerView.ViewHolder l(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder k(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder j(ViewGroup parent, int viewType);

    protected abstract void a(RecyclerView.ViewHolder holder, int section, int position);

    protected abstract void a(RecyclerView.ViewHolder holder, int section);

    protected abstract void a(RecyclerView.ViewHolder holder, int section, int index, int position);

    /** The section of a position and the row in it: -1 for the header, aB(section) for the footer. */
    private int[] locate(int position) {
        for (int section = 0; section < mE(); section++) {
            int rows = 1 + aB(section) + (aC(section) ? 1 : 0);
            if (position < rows) {
                return new int[]{section, position - 1};
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    public boolean isSectionHeaderPosition(int position) {
        return locate(position)[1] == -1;
    }

    public boolean isSectionFooterPosition(int position) {
        int[] at = locate(position);
        return at[1] == aB(at[0]);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < mE(); section++) {
            count += 1 + aB(section) + (aC(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionHeaderPosition(position)) {
            return TYPE_SECTION_HEADER;
        }
        return isSectionFooterPosition(position) ? TYPE_SECTION_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return l(parent, viewType);
        }
        return viewType == TYPE_SECTION_FOOTER ? k(parent, viewType) : j(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == -1) {
            a(holder, at[0], position);
        } else if (at[1] == aB(at[0])) {
            a(holder, at[0]);
        } else {
            a(holder, at[0], at[1], position);
        }
    }
}
