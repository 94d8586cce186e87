/*
 * Shows a grid of photo thumbnails bundled in the app's assets and lets the user open one, share
 * it, or set it as the wallpaper. onCreate sizes the grid columns from the display and attaches
 * PhotoGridAdapter, whose view holders report taps to onPhotoClicked and build a long-press menu.
 * In that menu the item id is the adapter position and the group id is the action.
 * onContextItemSelected routes the menu: sharing builds a chooser over a content URI, while
 * setting a wallpaper first checks storage permission, keeps the position in pendingPosition and
 * continues in onRequestPermissionsResult when it must ask. The wallpaper is set either by copying
 * the asset to the public Pictures folder and offering an attach-data chooser, or by writing the
 * asset stream straight to WallpaperManager, with wallpaperPending linking those calls to the
 * receiver that confirms the change.
 */
package com.mivorio.dev761382.app1034225;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1618547491_c7fa710c43 extends MivorioActivity implements OnPhotoClickListener {
    /**
     * Read once when the class loads; when false, no wallpaper menu item is added and both
     * wallpaper methods return at once.
     */
    private static boolean wallpaperEnabled = !DebugFlags.isWallpaperDisabled();
    /**
     * Fixed at true, so the share menu item is added and getSharePhotoIntent passes its first
     * check.
     */
    private static boolean shareEnabled = true;

    /**
     * -1 means the id has not been fetched yet; onCreate fills it in from AppIdProvider.
     */
    int appId= -1;

    /**
     * Shared by every instance of this activity; only isParentReachable uses it.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    private int lastPosition = -1;

    // Flag set during setting to a different wallpaper
    private boolean wallpaperPending = false;

    // A listener object that handles the notification of a completed
    // wallpaper change.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    // Computed column sizes and count for the current orientation
    private int columnWidth = 0;
    /**
     * Both are set in onCreate, and the final columnWidth is also the thumbnail edge length handed
     * to the adapter.
     */
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with columnCount columns plus spacing; 0 or any other value
     * gives a single-column LinearLayoutManager.
     */
    private int layoutMode = 1;

    // Permission request code
    int permissionRequestCode;
    // Position which is waiting for a permission
    private int pendingPosition;


    /**
     * Defines a broadcast receiver to act as a listener which handles change
     * notifications for the wallpaper setting.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change this activity asked for is announced; other wallpaper changes reach
            // this receiver too but show nothing while the flag is false.
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                // Clearing the flag limits the toast to one per request.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies an asset to the public Pictures folder and asks the media
     * scanner to add it to the MediaStore database.
     * @param filePos Index of the file to be copied
     * @param isWallpaper Whether the copy is named as a wallpaper
     * @return Uri of the file in its new location
     */
    private Uri copyAssetToPictures(int filePos, boolean isWallpaper) {
        // An empty string means the photo list has a blank entry at this position, so there is
        // nothing to copy.
        String assetPath = getPhotoPath(filePos);
        if (assetPath == "") {
            return null;
        }

        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null) {
            return null;
        }

        String photoFileName = assetUri.getLastPathSegment();
        String photoFilePrefix = photoFileName;
        // The extension keeps its leading dot, so "beach.png" gives ".png", which uniqueFileName
        // appends after the prefix.
        String photoFileExtension = photoFileName.substring(photoFileName.lastIndexOf("."));

        // A wallpaper copy is renamed "wallpaper" plus the asset's extension, so repeated copies
        // become wallpaper.png, wallpaper1.png and so on.
        if (isWallpaper) {
            photoFilePrefix = "wallpaper";
            if ((photoFileName == null) || ("".equals(photoFileName))) {
                photoFileExtension = ".jpg";  // Default extension
            }
        } else if ((photoFileName == null) || ("".equals(photoFileName))) {
            photoFilePrefix = "image";  // Default filename prefix
            photoFileExtension = ".jpg";  // Default extension
        }

        File dstFile;
        // getExternalStoragePublicDirectory exists from Froyo on; older releases build the same
        // Pictures subfolder by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dstFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator +
                    "Decoraciones para Eventos");
        } else {
            dstFile = new File(Environment.getExternalStorageDirectory() +
                    File.separator + "Pictures" +
                    File.separator + "Decoraciones para Eventos");
        }

        // mkdirs also creates missing parent folders; if the folder still cannot be made, the
        // FileOutputStream in copyAsset throws and the catch below handles it.
        if (!dstFile.exists()) {
            dstFile.mkdirs();
        }

        String dstUriString = dstFile.getAbsolutePath();
        if (dstUriString != null) {
            dstUriString = uniqueFileName(
                    dstUriString, photoFilePrefix, photoFileExtension);
        }
        Uri dstUri = (dstUriString != null ) ? Uri.parse(dstUriString) : null;

        File dstUriFile = (dstUri != null) ? new File(dstUri.getPath()) : null;

        if (dstUriFile != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the package;
                // otherwise it throws an IOException, which the catch below handles.
                copyAsset(
                        getResources().getAssets().openFd(assetPath),
                        dstUriFile);
                // Asks the media scanner to index the new file so gallery apps and the MediaStore
                // can find it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));
            } catch (IOException e) {
                // The partly written file is deleted, but dstUri is still returned to the caller.
                e.printStackTrace();
                dstUriFile.delete();
            }
        }

        return dstUri;
    }

    /**
     * Returns the MediaStore content URI for a file: an existing row is matched on its DATA path,
     * a missing row is inserted if the file exists, and null comes back only when there is neither
     * a row nor a file. The cursor is closed on each of the three branches.
     */
    private static Uri mediaUriForFile(final Context context, final File f) {
        final String absPath = f.getAbsolutePath();

        Cursor res = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.MediaColumns.DATA+"=? ",
                new String[] { absPath },
                null);
        if(res != null && res.moveToFirst()) {
            // The row id is appended to the external images URI, so an id of 42 gives that URI
            // followed by "/42".
            int id = res.getInt(res.getColumnIndex(MediaStore.MediaColumns._ID));
            res.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else if (f.exists()) {
            if (res != null) {
                res.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absPath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        else {
            if (res != null) {
                res.close();
            }
            return null;
        }
    }

    /**
     * Finds a unique file name in a directory.
     * @param dirName Directory name to use
     * @param filePrefix Filename prefix
     * @param fileExtension File extension
     * @return file:// URI string of the found unique file name
     * 
     */
    private static String uniqueFileName(String dirName, String filePrefix,
            String fileExtension) {
        // With prefix "wallpaper" and extension ".jpg", if wallpaper.jpg and wallpaper1.jpg exist
        // the loop tries wallpaper1.jpg, then wallpaper2.jpg, and stops there.
        String fileName = filePrefix + fileExtension;
        File f = new File(dirName, fileName);
        int count = 0;
        while (f.exists()) {
            fileName = filePrefix + (++count) + fileExtension;
            f = new File(dirName, fileName);
        }
        // The result is meant for Uri.parse rather than use as a plain path; callers call getPath
        // on the parsed URI to get back the filesystem location.
        return "file://" + dirName + File.separator + fileName;
    }

    /**
     * Copies the source file to dstUriFile.
     * @param src Source file to be copied
     * @param dstUriFile Destination file (with a unique name).
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor src, File dstUriFile) throws
            IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KiB chunks and writes only readLen bytes of each read, so the last
            // partly filled buffer adds no stale bytes.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstUriFile));
            int readLen = 0;
            // read returns -1 at the end of the asset; a zero-length asset leaves an empty
            // destination file.
            while ((readLen = in.read(buffer)) != -1) {
                out.write(buffer, 0, readLen);
            }
        } catch (IOException e) {
            // Logged and rethrown so copyAssetToPictures can delete the destination file.
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the output also flushes the BufferedOutputStream, so an error here can mean
            // the file is incomplete, and it is rethrown as well.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /** Returns the asset path of a photo.
     * @param index Index of the photo in the file list
     * @return Asset path (relative to an asset directory).
     */
    private String getPhotoPath(int index) {
        // The array is read from resources again on every call; its entries are file names inside
        // the gallery_1 asset folder, and index must lie within the array.
        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1618547491_c7fa710c43_photo_files);

        // A blank entry gives "", which each caller takes as "no photo here" and stops.
        if ("".equals(photoFiles[index])) {
            return "";
        }

        return "Photogallery_1618547491_c7fa710c43/gallery_1/" + photoFiles[index];
    }

    /**
     * Sets the selected photo as the home screen wallpaper.
     * @param index Index of the file to be set as wallpaper
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }

        // From Gingerbread on, or when WallpaperSupport.useSetAsIntent() returns true, the user
        // picks the wallpaper app through a chooser; otherwise the asset is written straight to
        // WallpaperManager below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                WallpaperSupport.useSetAsIntent()) {
            launchSetAsWallpaper(index);
            return;
        }

        String assetPath = getPhotoPath(index);
        if (assetPath == "") {
            return;
        }

        try {
            // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows finds it
            // true and shows the success toast.
            wallpaperPending = true;
            InputStream photoStream = getResources().getAssets().open(assetPath);
            try {
                WallpaperManager.getInstance(this).setStream(photoStream);
            } finally {
                // Closed in finally so the asset stream is released whether setStream succeeds or
                // throws.
                photoStream.close();
            }
            getActivityTitleForAnalytics();
        } catch (IOException e) {
            // A failed write clears the flag so a later, unrelated wallpaper change shows no
            // success toast.
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the photo to shared storage, gets a MediaStore content URI for it and offers it
     * through an ACTION_ATTACH_DATA chooser, from which the user picks an app to apply it. If no
     * activity can take the chooser, it tries WallpaperSupport's fallback, and failing that writes
     * the asset directly with WallpaperManager.
     */
    private void launchSetAsWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }

        String assetPath = getPhotoPath(index);
        if (assetPath == "") {
            return;
        }

        // wallpaperEnabled is true at this point, so the copy always gets the "wallpaper" prefix.
        Uri dstUri = copyAssetToPictures(index, wallpaperEnabled);
        // The copied file's path is turned into a MediaStore content URI, which the chosen app
        // reads under the permission flags granted below.
        Uri mediaUri = mediaUriForFile(this, new File(dstUri.getPath()));

        if (mediaUri != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The read and write grants let the chosen app open the MediaStore URI given in the
            // intent data.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent,
                    getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                // The fallback from WallpaperSupport is tried first; only when it has none is the
                // asset written directly, the same way setAsWallpaper does on older releases.
                if (WallpaperSupport.hasFallback()) {
                    WallpaperSupport.openFallback(this);
                } else {
                    try {
                        if (assetPath != "") {
                            wallpaperPending = true;
                            InputStream photoStream = getResources().getAssets().open(assetPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(photoStream);
                            } finally {
                                photoStream.close();
                            }
                            getActivityTitleForAnalytics();
                        }
                    } catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    } catch (NullPointerException e1) {
                    }
                }
            }
        }
    }

    /**
     * Builds a chooser intent for sharing a photo.
     * @param index Index of the photo in the file list
     * @return Chooser intent, or null if the photo can't be shared
     */
    private Intent getSharePhotoIntent(int index) {
        if (!shareEnabled) {
            return null;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The type is always JPEG, whatever extension the asset has.
        shareIntent.setType("image/jpeg");
        String assetPath = getPhotoPath(index);
        if (assetPath == "") {
            return null;
        }

        // The asset path goes after the provider authority, for example the authority followed by
        // "/Photogallery_1618547491_c7fa710c43/gallery_1/" and the file name, so the receiving app
        // reads the photo through that provider.
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                Uri.parse("content://com.mivorio.dev761382.app1034225.provider.FileAssetProvider/"
                        .concat(String.valueOf(assetPath))));
        return Intent.createChooser(shareIntent, getString(R.string.share_using));
    }

    // Handle the click of a photo thumbnail in the grid view.
    // Invokes the intent for the next activity.
    @Override
    public final void onPhotoClicked(int position) {
        // The detail activity is looked up by name at run time; if that class cannot be found, the
        // tap does nothing.
        try {
            Class<?> cls = Class.forName("com.mivorio.dev761382.app1034225.Photogallery_1618547491_c7fa710c43_Content");
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP brings an existing detail activity to the front, closing activities above
            // it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail activity reads the tapped position from the "index_position" extra.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // Do nothing
        }
    }

    /**
     * Stays null when the layout has no view with the recycler id; onCreate checks for that before
     * setting it up.
     */
    protected RecyclerView recycler;

    protected RecyclerView.LayoutManager layoutManager;

    PhotoGridAdapter adapter;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1618547491_c7fa710c43_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;

        // The item id carries the adapter position and the group id carries the action: 1 sets the
        // wallpaper and 3 shares. Both are set in onCreateContextMenu. RecyclerView.NO_POSITION
        // means there was no position and goes to the superclass.
        int index = item.getItemId();
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case Menu.NONE:
                    result = super.onContextItemSelected(item);
                    break;
                case 1:     // Set As Wallpaper
                    if (wallpaperEnabled) {
                        // Stored in a field so the rationale dialog's OK button sends the same
                        // request code that onRequestPermissionsResult matches.
                        permissionRequestCode = 2;
                        // Kept in a field because the permission answer arrives later, in a
                        // separate callback.
                        pendingPosition = index;

                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Check if we should show an explanation
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.

                                String rationale = getString(R.string.file_save_permission_request);
                                // Only the positive button requests the permission; Cancel closes
                                // the dialog and no wallpaper is set.
                                DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(Photogallery_1618547491_c7fa710c43.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                permissionRequestCode);
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        break;
                                                }
                                            }
                                        };

                                new AlertDialog.Builder(this).setMessage(rationale)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();
                            } else {
                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // The permission is already held, so the wallpaper is set right away.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;
                // No item added by onCreateContextMenu uses group 2; such an item is consumed with
                // no action and still returns true.
                case 2:
                    break;
                case 3:     // Share
                    if (shareEnabled) {
                        Intent shareIntent = getSharePhotoIntent(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listen for changes to the wallpaper
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole life of the activity, including while it is stopped.
        registerReceiver(wallpaperReceiver, filter);

        // Fetched only while the field still holds the -1 "not set" value.
        if (appId == -1) {
            appId = AppIdProvider.getAppId(this);
        }

        setToolbarTitle(R.string.Photogallery_1618547491_c7fa710c43_activity_title);

        recycler = findViewById(R.id.recycler);
        if (recycler != null) {

            // 3 columns grid

            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // For a 1080x1920 portrait display, min(360, 640) gives 360 and 1080/360 gives 3
            // columns of 360 px. For 1920x1080 landscape, min(640, 360) gives 360, and 1920/360 is
            // 5 with a remainder. Basing the first width on the shorter side keeps thumbnails near
            // a third of that side in either orientation.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/columnWidth;
            // Rounds the count up when the width does not divide evenly, so the landscape case
            // becomes 6 columns rather than 5.
            if (columnCount < ((double) display.getWidth() / columnWidth)) {
                columnCount++;
            }
            // Shares the width among the final count, giving 1920/6 = 320 px in the landscape
            // case; integer division can leave a few spare pixels.
            columnWidth = display.getWidth()/columnCount;

            recycler.setHasFixedSize(true);

            // Set the LayoutManager for the recycler
            LinearLayoutManager layoutManager;
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.layoutManager = layoutManager;
            recycler.setLayoutManager(layoutManager);

            // The final columnWidth becomes the thumbnail size, so each square thumbnail fills one
            // column.
            adapter = new PhotoGridAdapter(this, columnWidth, this);

            if (layoutMode == 1) {
                float spacing = 4;      // pixels
                recycler.addItemDecoration(new GridSpacingDecoration(this, spacing));
            }
            recycler.setAdapter(adapter);
        }

        // Load the ad into its layout
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The same ad placement is loaded again in onDelayedAdLoad.
        AdLoader.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Load the ad into its layout
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Only code 2, the wallpaper request, is handled here; other codes go to the
            // superclass.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted

                    switch (requestCode) {
                        case 2:
                            // Uses the position saved in onContextItemSelected before the request
                            // was made.
                            setAsWallpaper(pendingPosition);
                            break;
                    }
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
    protected void setContentView() {
        // The layout provides the recycler and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter for the photo thumbnail grid.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        /**
         * Thumbnails come from the photo_index_files array, while getPhotoPath reads photo_files;
         * the same position indexes both.
         */
        int photoFilesArrayId = R.array.Photogallery_1618547491_c7fa710c43_photo_index_files;

        Resources resources;

        private int thumbSize;

        String[] photoFiles;

        private OnPhotoClickListener clickListener;

        public PhotoGridAdapter(Context context, int thumbSize, OnPhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            // Fetched through getInstance, which hands back one shared cache for thumbnail
            // loading.
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();

            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;

            // Returns early if the holder is null, and again below if it has no thumbnail view, so
            // a bind without an image view does nothing.
            if (photoViewHolder == null) {
                return;
            }

            final ImageView thumbnail = photoViewHolder.thumbnail;
            if (thumbnail == null) {
                return;
            }

            // Uses the same asset folder prefix as getPhotoPath.
            String imagePath = "Photogallery_1618547491_c7fa710c43/gallery_1/" + photoFiles[position];

            // The tag holds the path the thumbnail is waiting for
            final ImageLoadCallback callback = new ImageLoadCallback(thumbnail, imagePath);
            thumbnail.setTag(imagePath);

            // A non-null result can be shown right away
            BitmapDrawable result = imageCache.loadImage(imagePath, callback);
            // A null result means the image is not ready yet; the callback made above handles it
            // later.
            if (result != null) {
                thumbnail.setImageDrawable(result);
                // Clearing the tag marks the thumbnail as no longer waiting for a load.
                thumbnail.setTag(null);
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        /**
         * View Holder for the photo grid view.
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbSize, OnPhotoClickListener clickListener) {
                super(itemView);

                this.listener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its actions is
                // enabled, so an empty menu is never shown.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes every thumbnail a square of thumbSize pixels on each side.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbSize, thumbSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION when the item is not
                    // bound to a position, and that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    listener.onPhotoClicked(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The group id picks the action and the item id carries the position, which is
                    // how onContextItemSelected decodes the choice; both items use order 0, so
                    // they appear in the order they are added.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }
    }
}
