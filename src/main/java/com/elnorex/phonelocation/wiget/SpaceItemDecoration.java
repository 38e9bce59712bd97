/*
 * Sets each cell's offsets from its adapter position alone, taking position % spanCount as the
 * column and treating the first spanCount positions as the first row.
 */
package com.elnorex.phonelocation.wiget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid, none along its outer edges.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public SpaceItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Each column gives up an equal share of the gaps, so all cells keep the same width.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // A view being removed or not yet bound has no adapter position and gets no offsets
            // from here.
            return;
        }
        int column = position % spanCount;
        outRect.left = column * horizontalSpacing / spanCount;
        // A cell's right offset and the next cell's left offset always add up to
        // horizontalSpacing. Example: 3 columns and 30 px give column 0 offsets 0 and 20, column 1
        // offsets 10 and 10, and column 2 offsets 20 and 0. spanCount must be positive, since it
        // divides.
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        outRect.top = position >= spanCount ? verticalSpacing : 0;
    }
}
