/*
 * Pages through one gallery's photos full screen, reading each image from the app's assets under
 * photoFolder and its title and caption from parallel string-array resources. The nested
 * FragmentStatePagerAdapter builds one PhotoViewerFragment per file entry and keeps weak
 * references to live fragments, so the caption toggle can push the shared captionsVisible flag to
 * them; that flag is also saved and restored with instance state. The menus offer sharing, which
 * copies the asset into internal files and sends it through a FileProvider Uri. They also offer
 * setting as wallpaper: it first gets storage write permission, copies the asset to public
 * pictures, registers it with the media store and opens an ATTACH_DATA chooser, falling back to
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy shows a
 * success toast after a direct WallpaperManager set.
 */
package com.mivorio.dev761382.app1034225;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1618513672_b19370b6dc_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Reports success only for wallpaper changes this screen started. The pending flag is raised
     * just before WallpaperManager.setStream and cleared here, so a change made elsewhere shows
     * nothing and a second broadcast gives no repeat toast.
     */
    private class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
    int currentIndex = -1;
    /**
     * When true, onCreate opens on the page given by the launching intent's "index_position"
     * extra; a missing extra or -1 leaves the pager on its first page.
     */
    private boolean useIntentPosition = true;
    /**
     * The menu builders, the context-item handler, setAsWallpaper and launchSetAsIntent all check
     * this flag, so false hides and blocks every wallpaper action.
     */
    private boolean wallpaperSupported = (! DebugFlags.isWallpaperDisabled());
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Final, so the instance registered in onCreate is the same one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Raised only by the direct WallpaperManager paths and lowered again on their IOException or
     * by the receiver.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Starts from captionsEnabled; onCreate and onRestoreInstanceState replace it with the saved
     * "CaptionState", and getItem passes it to every newly built fragment.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Set in onCreate and handed to each fragment that getItem builds; it is null until then.
     */
    private ImageCache imageCache = null;

    // The gallery that this screen shows; gallery 3's detail screen sets its own
    int titleResId = R.string.Photogallery_1618513672_b19370b6dc_activity_title;
    /**
     * The file, title and caption arrays are read at the same index by getItem, so the title and
     * caption arrays need at least as many entries as the file array, whose length alone sets the
     * page count.
     */
    int photoFilesResId = R.array.Photogallery_1618513672_b19370b6dc_photo_files;
    int photoTitlesResId = R.array.Photogallery_1618513672_b19370b6dc_photo_titles;
    int photoCaptionsResId = R.array.Photogallery_1618513672_b19370b6dc_photo_captions;
    /**
     * Prefixed directly to each file entry with no separator added, so it must end with "/"; entry
     * "x.jpg" becomes "Photogallery_1618513672_b19370b6dc/gallery_0/x.jpg".
     */
    String photoFolder = "Photogallery_1618513672_b19370b6dc/gallery_0/";

    // Copies the photo asset into the public pictures folder and returns a file Uri for the copy
    private Uri saveImageFile(int imageIndex, boolean asWallpaper) {

        Uri imageResource = null;
        File targetFile = null;

        // An index outside the array or a blank entry yields an empty path, which skips all work
        // and returns null.
        String imagePath = getPhotoAssetPath(imageIndex);

        if (imagePath != ""){
            imageResource = Uri.parse(imagePath);
            if (imageResource != null){
                String fileNameWithExtension = imageResource.getLastPathSegment();
                // Takes everything from the last dot, so "a.b.png" gives ".png".
                String fileExtension = fileNameWithExtension.substring(fileNameWithExtension.lastIndexOf("."));
                String fileNameWithoutExtension;
                // With asWallpaper every copy is named wallpaper, wallpaper1, ... and keeps the
                // asset's extension.
                if (asWallpaper) {
                    // A wallpaper copy takes the name "wallpaper" in place of the original
                    if (fileNameWithExtension != null && !"".equals(fileNameWithExtension)) {
                        fileNameWithoutExtension = "wallpaper";
                        fileExtension = fileNameWithExtension.substring(fileNameWithExtension.lastIndexOf("."));
                    } else {
                        fileNameWithoutExtension = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else {
                    // Otherwise maintain the original file name
                    if (fileNameWithExtension != null && !"".equals(fileNameWithExtension)) {
                        fileNameWithoutExtension = fileNameWithExtension;
                    } else {
                        fileNameWithoutExtension = "image";
                        fileExtension = ".jpg";
                    }
                }

                File publicFolder;
                // From FROYO on the platform's public pictures directory is used; older systems
                // build the same location from the storage root, and both paths end in the same
                // fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    publicFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Decoraciones para Eventos");
                }
                else {
                    final String publicFolderPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Decoraciones para Eventos";
                    publicFolder = new File(publicFolderPath);
                }

                // mkdirs also creates missing parent folders, so the first save works before the
                // subfolder exists.
                if (! publicFolder.exists()){
                    publicFolder.mkdirs();
                }

                String publicFolderPath = publicFolder.getAbsolutePath();
                String targetImageUri = null;
                if (publicFolderPath != null){
                    targetImageUri = uniqueFileUrl(publicFolderPath, fileNameWithoutExtension, fileExtension);
                }
                if (targetImageUri != null) {
                    imageResource = Uri.parse(targetImageUri);
                    if (imageResource != null) {
                        targetFile = new File(imageResource.getPath());
                    }
                }
                else {
                    imageResource = null;
                }
                // A failed copy is logged and its partial file deleted, and the returned Uri still
                // names the target, so callers must check that the file exists;
                // findOrInsertMediaUri does.
                if (targetFile != null){
                    try{
                        copyAssetToFile(getResources().getAssets().openFd(imagePath), targetFile);
                        // The scan request is sent only after a complete copy, so media apps index
                        // a finished file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageResource));
                    }
                    catch(IOException ioe){
                        ioe.printStackTrace();
                        targetFile.delete();
                    }
                }
            }
        }
        return imageResource;
    }

    /**
     * Maps a file on external storage to a content Uri in the images media table. The existing row
     * matched by its DATA path is reused, so saving to a path already indexed adds no second row;
     * otherwise a row is inserted only if the file exists.
     */
    private static Uri findOrInsertMediaUri(Context context, File targetFile) {
        // Try first to just resolve the expected external resource Uri directly (which saves us trying to insert a duplicate)
        ContentResolver cr = context.getContentResolver();
        // Is the file already in the media store?
        String targetFilePath = targetFile.getAbsolutePath();
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{targetFilePath}, null);
        Uri insertUri = null;
        if (c != null && c.moveToFirst()) {
            // Already known, so return the existing external media Uri
            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            // A row with id 42 gives EXTERNAL_CONTENT_URI followed by "/42".
            insertUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            // Not known yet, so insert it if the file exists and return the created Uri (null on failure)
            if (targetFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, targetFilePath);
                insertUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                insertUri = null;
            }
        }
        // The cursor is closed on both branches before returning, including when the query found
        // no row.
        if (c != null) {
            c.close();
        }
        return insertUri;
    }

    private static String uniqueFileUrl(String path, String base, String extension){
        String candidate = base + extension;
        File fileCandidate = new File(path, candidate);

        int counter = 0;
        while (fileCandidate.exists()) {
            counter++;
            candidate = base + counter + extension;
            fileCandidate = new File(path, candidate);
        }
        return "file://" + path + File.separator + candidate;
    }

    /**
     * The only request code onRequestPermissionsResult handles itself; any other code goes to the
     * base class.
     */
    private static final int WALLPAPER_SET_REQUEST_CODE = 2;

    /**
     * Both are created in onCreate; the page callbacks and menu handlers use them, so they rely on
     * onCreate having run.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Set before the rationale dialog opens, so the dialog's OK handler requests with a code the
     * result callback recognises.
     */
    private int permissionRequestCode;

    /**
     * Has three outcomes. If permission is already granted, it sets the current page at once.
     * After an earlier denial, a rationale dialog comes first and only OK sends the request.
     * Otherwise the request is sent straight away. In both request cases the wallpaper is set
     * later in onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission(){
        permissionRequestCode = WALLPAPER_SET_REQUEST_CODE;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Explain why the permission is needed before asking again
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()     // on dialog option clicked
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // On OK request the permission
                            ActivityCompat.requestPermissions(Photogallery_1618513672_b19370b6dc_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }

                    }
                });
            } else {
                // No explanation required, we can simply request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_SET_REQUEST_CODE);
            }
        } else {
            // Permission has already been granted
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Let the base class handle request types that are not for us
        if (requestCode != WALLPAPER_SET_REQUEST_CODE){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else {
            // An empty result array, which the platform gives for an interrupted request, and a
            // denial both leave the wallpaper unchanged with no message.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Uses whatever page is current when the result arrives, not the page shown when
                // the request started.
                setAsWallpaper(viewPager.getCurrentItem());
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleResId);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // While swiping, the page at position and the one to its right are both visible, so both
        // get the current caption flag; refreshFragment ignores position+1 beyond the last page.
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position+1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        viewPager.activeView = null;
        refreshFragment(position, captionsVisible, false);
    }

    /**
     * Indices outside 0..count-1 are ignored. FragmentStatePagerAdapter.instantiateItem returns
     * the fragment already held for that position or builds one through getItem, and the override
     * below records it in fragmentCache. forceUpdate is passed through; only the caption toggle
     * passes true.
     */
    private void refreshFragment(int index, boolean showCaptions, boolean forceUpdate) {

        if (index >= 0 && index < pagerAdapter.getCount()) {
            final PhotoViewerFragment frag = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
            if (frag != null) {
                frag.setCaptionsVisible(showCaptions, forceUpdate);
            }
        }
    }

    /**
     * Streams the asset into targetFile, creating or truncating it, through an 8192-byte buffer. A
     * read or write IOException is printed and rethrown to the caller. The input is closed before
     * the output, and a close failure is rethrown as well.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcFile, final File targetFile) throws IOException {
        final int bufferLength = 8192;
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[bufferLength];
            in = new BufferedInputStream(srcFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            int readCount;
            while ((readCount = in.read(buffer)) != -1) {
                out.write(buffer, 0, readCount);
            }
        }
        catch (IOException ioe){
            ioe.printStackTrace();
            throw(ioe);
        }
        finally{
            try{
                if (in != null){
                    in.close();
                }
                if (out != null){
                    out.close();
                }
            }
            catch (IOException ioe){
                ioe.printStackTrace();
                throw(ioe);
            }

        }
    }

    /**
     * Both buttons report to the same listener, which tells them apart by its which argument; only
     * BUTTON_POSITIVE acts.
     */
    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(this)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    /**
     * Copies the asset into the app's files directory under a name made of the current millisecond
     * time plus the asset's extension, such as "<millis>.jpg". It then wraps the copy in a
     * FileProviderWrapper Uri for the authority package name + ".provider" and grants read access
     * to the receiver. It returns null when sharing is off, the index gives no path, or any
     * exception occurs while copying or building the Uri.
     */
    private Intent createShareIntent(int photoIndex){
        if (shareEnabled){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetPath = getPhotoAssetPath(photoIndex);

            if (assetPath != ""){
                String fileExtension = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + fileExtension;
                File cachePath = new File(getFilesDir(), fileName);
                try {
                    InputStream is = this.getAssets().open(assetPath);
                    byte[] buffer = new byte[1024];
                    int readCount;
                    FileOutputStream fos = new FileOutputStream(cachePath);
                    // Reads in 1024-byte chunks and stops when read returns 0 or -1.
                    while((readCount = is.read(buffer, 0, buffer.length)) > 0) {
                        fos.write(buffer, 0, readCount);
                    }
                    fos.close();
                    is.close();

                    Uri content = FileProviderWrapper.getUriForFile(getApplicationContext(),  getPackageName() +".provider", cachePath);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, content);

                    return shareIntent;
                } catch (Exception e) {
                    // Nothing is shared if the photo cannot be copied
                }
            }
        }
        return null;
    }


    /**
     * Wraps the share intent in a chooser titled by share_using; null passes through, so both
     * callers skip startActivity when nothing can be shared.
     */
    private Intent createShareChooser(int photoIndex){
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(photoIndex);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns "" for an index outside the array or an empty entry; otherwise a path relative to
     * the assets root, e.g. entry "a.jpg" gives photoFolder + "a.jpg".
     */
    private String getPhotoAssetPath(int photoIndex){
        // The array is reloaded from resources on every call, so no cached copy goes stale.
        String [] photoFiles = getResources().getStringArray(photoFilesResId);
        String photoPath = "";
        if(photoIndex >= 0 && photoIndex < photoFiles.length ) {
            String photoName = photoFiles[photoIndex];
            if (!"".equals(photoName)){
                photoPath = photoFolder + photoName;
            }
        }
        return photoPath;
    }


    private void setAsWallpaper(int photoIndex) {
        if (wallpaperSupported){
        // Older systems set the wallpaper directly, newer ones go through the set-as chooser
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useSetAsIntent()) {
                launchSetAsIntent(photoIndex);
            }
            else {
                String photoPath = getPhotoAssetPath(photoIndex);

                if (photoPath != "") {
                    try {
                        // Raised before setStream so that the broadcast the receiver gets finds it
                        // set; the IOException branch lowers it again and shows a failure toast
                        // instead.
                        wallpaperSetPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Chains saveImageFile with the wallpaper name, findOrInsertMediaUri and an ATTACH_DATA
     * chooser. When no content Uri comes back, nothing is launched and no message is shown. The
     * chooser gets read and write grants and NEW_TASK, and only ActivityNotFoundException from
     * startActivity triggers the fallbacks below.
     */
    private void launchSetAsIntent(int photoIndex) {

        if (wallpaperSupported){
            String assetPath = getPhotoAssetPath(photoIndex);

            if (assetPath != ""){

                // The image is copied to external media storage so that it can be passed to the ATTACH_DATA intent
                Uri content;
                // asWallpaper is true here, so the copy gets a wallpaper name. Writing it needs the
                // storage permission, which is why callers go through setWallpaperWithPermission.
                Uri imageResourceUri = saveImageFile(photoIndex, wallpaperSupported);
                content = findOrInsertMediaUri(this, new File(imageResourceUri.getPath()));

                if (content != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(content, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    wallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(wallpaperIntent);
                    }
                    catch (ActivityNotFoundException anfe) {

                        // WallpaperSupport decides whether its own fallback screen opens;
                        // otherwise the asset is streamed to WallpaperManager just as in
                        // setAsWallpaper's older-system branch.
                        if (WallpaperSupport.hasFallback()){
                            WallpaperSupport.openFallback(this);
                        }
                        else {
                            // No activity handles the intent, so set the wallpaper directly
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        InputStream is = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException npe) {}
                        }
                    }
                }
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleResId);
        // A saved "CaptionState" wins, defaulting to true if the key is absent; a fresh start uses
        // captionsEnabled.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        imageCache = ImageCache.getInstance(this);

        final IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole life and paired with the unregister in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        pagerAdapter = new PhotoPagerAdapter(
                getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // Set the spacing between pages using 16dp converted to px
        final int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        // The adapter is attached before the listener and before jumping to the intent index;
        // passing false to setCurrentItem jumps without the scroll animation.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (useIntentPosition){
            final Bundle extras = getIntent().getExtras();
            int initialIndex = -1;
            if (extras != null) {
                initialIndex = extras.getInt("index_position", -1);
            }
            if (initialIndex != -1) {
                viewPager.setCurrentItem(initialIndex, false);
            }
        }
        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Loads the content-placement ad into the layout's ad container; onDelayedAdLoad repeats
        // the same call.
        AdLoader.loadAd(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Actions are told apart by group id, 1 for wallpaper and 3 for share, with item id 0 for
        // both; onContextItemSelected switches on that group id.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperSupported) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled){
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentPosition = viewPager.getCurrentItem();
        // Group 2 gets no item here and is only consumed; an unknown group goes to the base class.
        if (currentPosition != -1) {
            switch (item.getGroupId()) {
                case 1:

                    if (wallpaperSupported) {
                        setWallpaperWithPermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled){
                        Intent shareIntent =  createShareChooser(currentPosition);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
	    return super.onContextItemSelected(item);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        // The inflated menu's captions and wallpaper items are removed when their features are
        // off, while share is added in code under R.id.share so onOptionsItemSelected matches it,
        // always shown as an action with an icon.
        mi.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null){
            if (! captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (! wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled){
            MenuItem shareItem = menu.add(0, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    

    @Override
    public void onResume() {
        super.onResume();
    }
    

    @Override
    protected void setContentView() {
		// The layout must contain R.id.pager and R.id.contentAdLayout, which onCreate and
		// onDelayedAdLoad look up.
		setContentView(R.layout.photo_main);
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


    @Override	
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
        case R.id.share:
            final int currentPhotoPosition = viewPager.getCurrentItem();
            Intent shareIntent = createShareChooser(currentPhotoPosition);
            if (shareIntent != null) {
                startActivity(shareIntent);
            }
            return true;
		case R.id.set_as_wallpaper:
            setWallpaperWithPermission();
			return true;
		case R.id.captions:
			// The current page is refreshed with forceUpdate true and the other cached fragments
			// with false; pages built later take the new flag from getItem.
			captionsVisible = !captionsVisible;
            final int currentIndex = viewPager.getCurrentItem();

            refreshFragment(currentIndex, captionsVisible, true);

            // Only fragments that are still cached by the adapter are updated
            for (int fragIndex = 0; fragIndex < pagerAdapter.getCount(); fragIndex++) {
                Fragment cachedFragment = null;
                WeakReference<Fragment> fragRef = pagerAdapter.fragmentCache.get(fragIndex);
                if (fragRef != null) {
                    cachedFragment = fragRef.get();
                }
                final PhotoViewerFragment frag = (PhotoViewerFragment)cachedFragment;
                if (fragIndex != currentIndex && frag != null) {
                    frag.setCaptionsVisible(captionsVisible, false);
                }
            }
			return true;
        default:
            return super.onOptionsItemSelected(item);
		}
	}
	


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The saved flag is read before super.onRestoreInstanceState, so it is set before the
            // base class restores the rest; a missing key gives true.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
	}

    /**
     * Simple pager adapter
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a page position to a weak reference to its fragment, so the map never keeps alive a
         * fragment the adapter has dropped. instantiateItem replaces an entry and destroyItem
         * clears it, leaving a reference whose get returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null){

                PhotoViewerFragment frag = (PhotoViewerFragment)item;
                // A stale reference for the same position is cleared before the new fragment takes
                // its place.
                WeakReference<Fragment> fragRef = fragmentCache.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(frag));
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragmentCache.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public int getCount() {
            // The page count is the length of the file array, reloaded on each call.
            String [] photoFiles = getResources().getStringArray(photoFilesResId);
            return photoFiles.length;
        }
        @Override
        public Fragment getItem(int position) {
        	// Builds the page's fragment from the full asset path, its title and caption at the
        	// same index, the current caption flag and the shared image cache; null resources or
        	// arrays give a null fragment.
        	final Resources res = getResources();
            Fragment fragment = null;
            if (res != null) {
                String [] photoFiles = res.getStringArray(photoFilesResId);
                String [] photoTitles = res.getStringArray(photoTitlesResId);
                String [] photoCaptions = res.getStringArray(photoCaptionsResId);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    String photoFile = photoFiles[position];
                    String photoTitle = photoTitles[position];
                    String photoCaption = photoCaptions[position];
                    fragment = PhotoViewerFragment.newInstance(photoFolder + photoFile, photoTitle, photoCaption, captionsVisible, imageCache);
                }
            }
            return fragment;
        }
    }
	/**
	 * Shared by every instance of this screen; isParentReachable asks it about the "material"
	 * parent.
	 */
	private static MivorioActivity.ActivityHelper parentChecker = new MivorioActivity.ActivityHelper();

	@Override
	protected boolean isDetailActivity() {
		// Marks this screen as a detail screen for the base activity.
		return true;
	}

    @Override
	public String[] getParentClassNamesArray(){

        // The possible parent screens are named in the activity_000_classes array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isParentReachable(){
        return parentChecker.isReachable(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled(){
		return true;
	}
	
    /**
     * Maps the two unpinned detail styles to their pinned counterparts, with and without a
     * background image; any other style passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId(){
        int overridesId = super.getDetailOverridesResId();
        if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage){
            overridesId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (overridesId == R.style.DetailOverrides_UnpinnedNoImage){
            overridesId = R.style.DetailOverrides_PinnedNoImage;
        }

        return overridesId;
    }

	@Override
	protected String getActivityTypeForAnalytics() {
        // Paired with getActivityTitleForAnalytics, which supplies this screen's title.
        return "Photo";
	}

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Reloads the content-placement ad into the same container that onCreate used.
        AdLoader.loadAd(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }
}
