package com.mivorio.dev761382.app1034225;

/**
 * Told by the gallery grids which cell was tapped.
 */
public interface OnPhotoClickListener {
    void onPhotoClicked(int position);
}
