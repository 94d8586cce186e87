package com.mivorio.dev761382.app1034225;

/**
 * Gallery 3's detail screen: gallery 1's detail screen on gallery 3's photos, titles and
 * captions.
 */
public class Photogallery_1618549047_c66768f63c_Content extends Photogallery_1618513672_b19370b6dc_Content {

    public Photogallery_1618549047_c66768f63c_Content() {
        titleResId = R.string.Photogallery_1618549047_c66768f63c_activity_title;
        photoFilesResId = R.array.Photogallery_1618549047_c66768f63c_photo_files;
        photoTitlesResId = R.array.Photogallery_1618549047_c66768f63c_photo_titles;
        photoCaptionsResId = R.array.Photogallery_1618549047_c66768f63c_photo_captions;
        photoFolder = "Photogallery_1618549047_c66768f63c/gallery_2/";
    }
}
