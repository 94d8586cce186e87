/*
 * Builds one detail page from values stored in its argument Bundle. It inflates the page layout,
 * fills in the title and caption, and shows the photo either at once from ImageCache or later
 * through an ImageLoadCallback. While a load is pending, the photo view's tag holds the asset
 * path; it is cleared once the image is set. The hosting screen may call setCaptionsVisible at any
 * time, and the call is ignored until the views exist.
 */
package com.mivorio.dev761382.app1034225;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a detail screen: the photo, its title and its caption. A long press on the photo
 * opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys; the Bundle is kept by the fragment manager, so these values survive the page
     * being recreated.
     */
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Set only by newInstance and not saved in the Bundle, so it is null after the system
     * recreates the fragment.
     */
    private ImageCache imageCache;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Kept in a field, not in the arguments, because the cache cannot go into a Bundle.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        titleView = view.findViewById(R.id.title);
        captionView = view.findViewById(R.id.caption);
        titleView.setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));

        // A page that the fragment manager restores was not made by newInstance
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photoView = view.findViewById(R.id.photo);
        // The callback sets the image only while the tag still equals the path, so the tag must be
        // set before the request.
        photoView.setTag(assetPath);
        BitmapDrawable photo = imageCache.loadImage(assetPath, new ImageLoadCallback(photoView, assetPath));
        // A cache hit comes back at once and its callback never runs, so the image is set here and
        // the tag is cleared, just as the callback would do.
        if (photo != null) {
            photoView.setImageDrawable(photo);
            photoView.setTag(null);
        }
        // A long press on the photo now opens the activity's context menu.
        registerForContextMenu(photoView);

        // Not animated on first build, so a new or restored page appears already in its stored
        // caption state.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is true.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Before onCreateView has run the views are null, so a call for a page not yet built does
        // nothing.
        if (titleView == null) {
            return;
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        for (TextView textView : new TextView[]{titleView, captionView}) {
            // Only a real change fades. For example, hiding a caption that is already GONE sets
            // GONE again with no animation.
            if (animate && textView.getVisibility() != visibility) {
                textView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            textView.setVisibility(visibility);
        }
    }
}
