/*
 * A RecyclerView item decoration whose inset is fixed once, at construction.
 */
package com.mivorio.dev761382.app1034225;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given number of raw pixels around each grid cell.
 */
final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    GridSpacingDecoration(Context context, float spacing) {
        // Rounded to whole pixels, so 3.5f becomes 4 and 3.4f becomes 3.
        this.spacing = Math.round(spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side of every cell gets the same inset, so two neighbouring cells end up two
        // insets apart while edge cells keep one inset to the list's border.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
