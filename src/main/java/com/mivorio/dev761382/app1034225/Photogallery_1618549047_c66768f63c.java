/*
 * Shows a grid of thumbnails for images bundled as app assets, and lets the user open one, set one
 * as wallpaper or share one. PhotoAdapter reads a string array of file names, builds asset paths
 * and loads thumbnails through ImageCache. ThumbnailHolder forwards taps to onPhotoClicked and
 * builds a context menu whose group id picks the action and whose item id carries the adapter
 * position. The wallpaper action may first ask for storage permission, keeping the position in
 * selectedPosition so onRequestPermissionsResult can resume it. On newer platforms it copies the
 * asset into public Pictures storage, registers it with MediaStore and offers an
 * ACTION_ATTACH_DATA chooser; otherwise it writes straight to WallpaperManager. wallpaperPending,
 * shared with WallpaperReceiver, limits the success toast to changes started here, and the
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev761382.app1034225;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class Photogallery_1618549047_c66768f63c extends MivorioActivity implements OnPhotoClickListener {
    /**
     * -1 means the id has not been fetched yet; onCreate fills it from AppIdProvider only while it
     * still holds -1.
     */
    int appId = -1;

    /**
     * Position the user picked for a wallpaper. It is written before any permission request so
     * that onRequestPermissionsResult can apply it after the user answers.
     */
    private int selectedPosition;
    /**
     * Static and computed once when the class loads, so it cannot change while the app runs. It
     * gates the wallpaper menu item, whether holders get a context menu, and both wallpaper
     * methods.
     */
    private static boolean wallpaperSupported = !DebugFlags.isWallpaperDisabled();
    private int savedPosition = -1;
    /**
     * True only between starting a WallpaperManager write and either its failure or the first
     * ACTION_WALLPAPER_CHANGED broadcast that WallpaperReceiver handles.
     */
    private boolean wallpaperPending = false;

    /**
     * Static like wallpaperSupported; gates the share menu item and, together with it, whether a
     * context menu is attached at all.
     */
    private static boolean shareSupported = true;

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @SuppressLint("NewApi")
    private Uri copyAssetToStorage(int position, boolean setAsWallpaper) {
        Uri uri = null;
        AssetFileDescriptor afd;
        String filePath = getPhotoPath(position);
        if (filePath != "") {
            // The asset path is parsed as a Uri only so that its last segment, the bare file name,
            // can be read.
            uri = Uri.parse(filePath);
            if (uri != null) {
                String fileName;
                String fileExt;
                int dotPos;
                String name = uri.getLastPathSegment();
                dotPos = name.lastIndexOf(".");
                // The extension keeps its leading dot, e.g. ".jpg", because uniqueFileUri appends
                // it directly after the base name and counter.
                fileExt = name.substring(dotPos);
                if (setAsWallpaper) {
                    // Write in a standard filename for wallpapers
                    if (name != null && !"".equals(name)) {
                        dotPos = name.lastIndexOf(".");
                        fileExt = name.substring(dotPos);
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    // Set as image
                    if (name != null && !"".equals(name)) {
                        fileName = name;
                    } else {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }
                File outfile;
                String destPath = null;
                // From FROYO on, the platform supplies the public Pictures directory; older builds
                // assemble the same location by hand from the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Decoraciones para Eventos");
                }
                else {
                    outfile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Decoraciones para Eventos");
                }
                // mkdirs also creates any missing parent directories, so the subfolder appears on
                // the first save.
                if (!outfile.exists()) {
                    outfile.mkdirs();
                }
                String path = outfile.getAbsolutePath();
                if (path != null) {
                    destPath = uniqueFileUri(path, fileName, fileExt);
                }
                if (destPath != null) {
                    uri = Uri.parse(destPath);
                    if (uri != null) {
                        File imagefile = new File(uri.getPath());

                        if (imagefile != null) {

                            try {
                                afd = getResources().getAssets().openFd(filePath);
                                copyAssetToFile(afd, imagefile);
                                // The scan broadcast makes the new file visible to MediaStore and
                                // gallery apps; getMediaStoreUri relies on that row or inserts its
                                // own.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                sendBroadcast(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                                imagefile.delete();
                            }
                        }
                    }
                } else {
                    uri = null;
                }
            }
        }
        return uri;
    }

    /**
     * Finds the MediaStore content Uri of a file by matching the DATA column against its absolute
     * path. A hit returns the images Uri with the row id appended, e.g. id 42 gives
     * …/images/media/42. With no row but an existing file, a new row holding only the path is
     * inserted and its Uri returned; otherwise null. The cursor is closed on every branch.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        final String filePath = imageFile.getAbsolutePath();
        final String[] projection = new String[] { MediaStore.Images.Media._ID };
        final ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Images.Media.DATA + "=? ",
                        new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            // found it
            final int id =
                cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        String.valueOf(id));
        } else if (imageFile.exists()) {
            if (cursor != null) {
                cursor.close();
            }
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                          values);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    private static String uniqueFileUri(final String path, String fileName, final String fileExtension) {
        int appendNum = 0;
        File outfile;

        String fullName = fileName + fileExtension;
        outfile = new File(path, fullName);

        // Append a counter to the base name until the file name is free
        while(outfile.exists()) {
            appendNum++;
            fullName = fileName + appendNum + fileExtension;
            outfile = new File(path, fullName);
        }
        return "file://" + path + File.separator + fullName;
    }

    /**
     * Streams the asset's bytes into outFile through an 8 KB buffer, replacing any existing
     * content. Both streams are closed in the finally block, and any IOException from reading,
     * writing or closing is printed and rethrown to the caller.
     */
    private static void copyAssetToFile(final AssetFileDescriptor afd, final File outFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            int count;
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outFile));
            // read returns -1 only at end of stream; a read may fill less than the buffer, so
            // exactly count bytes are written each pass.
            while((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path under the gallery folder, or "" when the array entry
     * is empty, which every caller treats as "no photo here". The position must be inside the
     * photo_files array. That array is indexed by the same positions as the adapter's
     * photo_index_files array, so the two must stay in the same order.
     */
    private String getPhotoPath(int position) {
        String[] files = getResources().getStringArray(R.array.Photogallery_1618549047_c66768f63c_photo_files);
        if (!"".equals(files[position])) {
            return "Photogallery_1618549047_c66768f63c/gallery_2/" + files[position];
        }
        return "";
    }

    /**
     * Sets the photo at this position as wallpaper, doing nothing when wallpapers are disabled.
     * Only on builds older than GINGERBREAD, and when WallpaperSupport.useSetAsIntent is false, is
     * the asset streamed straight to WallpaperManager; every other case goes through
     * openWallpaperChooser.
     */
    private void setWallpaper(int position) {
        if (wallpaperSupported) {
            boolean useChooser = false;

            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.useSetAsIntent()) {
                useChooser = true;
            }
    
            if (!useChooser) {
                String path = getPhotoPath(position);
                if (path != "") {
                    try {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // raised by the write finds it true and shows the success toast.
                        wallpaperPending = true;
                        InputStream photoStream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(photoStream);
                        } finally {
                            // The asset stream is closed even if setStream throws; an IOException
                            // from either then reaches the catch below.
                            photoStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure so a later wallpaper change made elsewhere does not
                        // show a false success toast.
                        wallpaperPending = false;
                        // We've failed; bail.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                openWallpaperChooser(position);
            }
        }
    }
 
    /**
     * Offers the photo to any app that handles ACTION_ATTACH_DATA, the platform's "set as" action.
     * The asset is first copied to shared storage and given a MediaStore Uri, so the target app
     * receives a content Uri instead of an asset path. If no activity can take the chooser, a
     * dedicated wallpaper app from WallpaperSupport is tried, and then a direct WallpaperManager
     * write.
     */
    private void openWallpaperChooser(int position) {
        if (wallpaperSupported) {
            String path = getPhotoPath(position);
            if (path != "") {
                Uri fileUri = copyAssetToStorage(position, wallpaperSupported);

                Uri jpegUri = getMediaStoreUri(this, new File(fileUri.getPath()));
                if (jpegUri != null) {
                    Intent chooser = new Intent(Intent.ACTION_ATTACH_DATA);
                    chooser.setDataAndType(jpegUri, "image/*");
                    chooser.putExtra ("mimeType", "image/*");
                    // The grant flags let the chosen app read and write the MediaStore Uri it
                    // receives.
                    chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    chooser = Intent.createChooser(chooser, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task rather than this activity's.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    
                    try {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException ex) {
                        // Try a dedicated wallpaper app
                        if (WallpaperSupport.hasFallback()) {
                            // Opening the fallback app ends the attempt, so the WallpaperManager
                            // write below is not also made.
                            WallpaperSupport.openFallback(this);
                            return;
                        }

                        // Fall back to the wallpaper manager
                        try {
                            // Same direct write as in setWallpaper: wallpaperPending goes up
                            // first, and is cleared with an error toast if the asset cannot be
                            // read or written.
                            if (path != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream photoStream = getResources().getAssets().open(path);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(photoStream);
                                    } finally {
                                        photoStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    // We've failed; bail.
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // I guess we just won't be able to do this.
                        }
                    }
                }
            }
        }
    }

    /**
     * Non-static inner class that reads and clears the activity's wallpaperPending flag. It shows
     * a success toast once per pending attempt; wallpaper changes started outside this activity
     * leave the flag false and show nothing.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * One instance for the activity's life, so onDestroy unregisters the same object that onCreate
     * registered.
     */
    private final WallpaperReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Supplies square thumbnail cells for every entry of the index file array, loading each image
     * through the shared ImageCache and sending clicks to the listener it was given.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageLoader = null;

        /**
         * Thumbnails come from photo_index_files, while getPhotoPath reads photo_files for open,
         * wallpaper and share; a position must name the same picture in both arrays.
         */
        int arrayResId = R.array.Photogallery_1618549047_c66768f63c_photo_index_files;
        Resources resources;

        String[] photoFiles;
        /**
         * Side length in pixels of each square cell, computed once in onCreate.
         */
        private int columnWidth;
        private final LayoutInflater inflater;

        private OnPhotoClickListener listener;

        public PhotoAdapter(Context context, int columnWidth, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);

            imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();

            photoFiles = resources.getStringArray(arrayResId);

            this.columnWidth = columnWidth;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself; passing the
            // parent still gives the inflated root proper layout params.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, columnWidth, listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                final ImageView imageView = holder.thumbnail;
                // Same asset folder as getPhotoPath, but file names come from the index array.
                final String path = "Photogallery_1618549047_c66768f63c/gallery_2/" + photoFiles[position];

                // Callback that sets the thumbnail once the image cache has loaded it
                final ImageLoadCallback callback = new ImageLoadCallback(imageView, path);

                // Tag the imageview as associated with this image, so that, if the row is reused, we can
                // tell what image originally requested the row
                imageView.setTag(path);

                // Use the cached image right away if there is one, else the callback sets it later
                BitmapDrawable thumbnail = imageLoader.loadImage(path, callback);

                // On a cache hit the drawable is shown at once and the tag is cleared, since no
                // later load is needed for this view.
                if(thumbnail != null) {
                    imageView.setImageDrawable(thumbnail);
                    imageView.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Item count follows the index array, so the photo_files array must have at least as
            // many entries for getPhotoPath to accept every position.
            return photoFiles.length;
        }

        /**
         * Holds one cell's thumbnail view, sends taps to the listener with the current adapter
         * position, and builds the long-press menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private OnPhotoClickListener listener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int columnWidth, OnPhotoClickListener listener) {
                super(itemView);

                this.listener = listener;

                itemView.setOnClickListener(this);

                // The context menu listener is attached only when at least one action can be
                // shown, so no menu with just a header appears.
                if (wallpaperSupported || shareSupported) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Cells are forced square at columnWidth × columnWidth regardless of the
                    // image's own proportions.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onPhotoClicked(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the action becomes the group id;
                // onContextItemSelected decodes this pair, and a holder that is no longer bound
                // reports RecyclerView.NO_POSITION here.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperSupported) {
                    menu.add(MENU_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareSupported) {
                    menu.add(MENU_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Opens the detail activity for the tapped photo, passing its position as "index_position".
     * The class is looked up by name at run time, so if it cannot be found the tap does nothing.
     * CLEAR_TOP reuses an existing instance of that activity in the back stack instead of stacking
     * another.
     */
    @Override
    public void onPhotoClicked(int position) {
        Class<?> clazz = null;
        try {
            final String className = "com.mivorio.dev761382.app1034225.Photogallery_1618549047_c66768f63c_Content";
            clazz = Class.forName(className);

            Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) { }
    }

    /**
     * Group ids for context menu items; the holders create them and onContextItemSelected switches
     * on them.
     */
    private static final int MENU_WALLPAPER = 1;
    private static final int MENU_SHARE = 3;
    /**
     * Permission request code, matched in onRequestPermissionsResult; it is not a menu group.
     */
    private static final int WALLPAPER_SET_REQUEST_CODE = 2;
    /**
     * Holds the request code that the rationale dialog's OK button passes on, since that listener
     * runs after this method returns.
     */
    int permissionRequestCode;

    /**
     * Runs the action chosen from a thumbnail's context menu. The group id selects wallpaper or
     * share and the item id is the photo position; groups not handled here go to the superclass.
     * Wallpaper needs WRITE_EXTERNAL_STORAGE because the chooser route saves a copy to public
     * storage.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int groupId = item.getGroupId();
        int itemId = item.getItemId();

        // An item id of RecyclerView.NO_POSITION comes from a holder that is no longer bound, so
        // it goes to the superclass rather than being used as a photo index.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (groupId) {
            case MENU_WALLPAPER:
                if (wallpaperSupported) {
                    // Code and position are stored before the permission check so that both the
                    // immediate path and the later permission callback use the same photo.
                    permissionRequestCode = WALLPAPER_SET_REQUEST_CODE;
                    selectedPosition = itemId;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        setWallpaper(itemId);
                    } else {
                        // Explain why the permission is needed before asking again
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String dialogMessage = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener okCancelListener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int button) {
                                    if (button == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Photogallery_1618549047_c66768f63c.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                    // Cancelling is treated as a refusal.
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(dialogMessage)
                                    .setPositiveButton(android.R.string.ok, okCancelListener)
                                    .setNegativeButton(android.R.string.cancel, okCancelListener)
                                    .create().show();
                        } else {
                            // No rationale is due, so the system prompt is shown at once; its
                            // answer arrives in onRequestPermissionsResult with this code.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_SET_REQUEST_CODE);
                        }
                    }
                }
                break;
            // Group id 2 is consumed with no action. It is unrelated to
            // WALLPAPER_SET_REQUEST_CODE, which is a permission request code, not a menu
            // group.
            case 2:
                break;
            case MENU_SHARE:
                if (shareSupported) {
                    Intent intentShare = null;
                    String path = getPhotoPath(itemId);
                    if (path != "") {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev761382.app1034225.provider.FileAssetProvider/".concat(String.valueOf(path))));
                        intentShare = Intent.createChooser(sendIntent, getString(R.string.share_using));
                    }
                    if (intentShare != null) {
                        startActivity(intentShare);
                    }
                }
                break;
            default :
                return super.onContextItemSelected(item);
        }

        // Every handled group, including those that did nothing, reports the selection as
        // consumed.
        return true;
    }

    /**
     * Finishes a wallpaper request that was waiting for storage permission, using the position
     * saved in selectedPosition. If the permission is denied, nothing else happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case WALLPAPER_SET_REQUEST_CODE: {
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading the first result.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition);
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * 1 selects a grid with columnCount columns and spacing; 0 or any other value selects a
     * single-column list.
     */
    private int layoutMode = 1;
    private int columnWidth = 0;
    private int columnCount = 0;

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered for the activity's whole life, matching the
        // unregisterReceiver call in onDestroy.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (appId == -1) {
            appId = AppIdProvider.getAppId(this);
        }

        setToolbarTitle(R.string.Photogallery_1618549047_c66768f63c_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Cell side starts at a third of the shorter screen side, then the column count is
            // rounded up and the width recomputed to fill the width. Example at 1000×1800:
            // min(333, 600) = 333, 1000 / 333 = 3, and 3 < 3.003 gives 4 columns of 1000 / 4 =
            // 250. At 1080×1920 the division is exact, so 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < ((double)display.getWidth() / columnWidth)) {
                ++columnCount;
            }
            columnWidth = display.getWidth() / columnCount;

            // Tunes performance
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        // Set up ads
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the superclass handles options items; anything it does not consume returns false.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1618549047_c66768f63c_activity_title);
	}

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent screen is decided by the shared static helper, with
        // "material" as its key.
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Candidate parent activity class names come from a resource array rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Unregisters the receiver that onCreate always registers; calling this without that
     * registration would throw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Repeats the ad request from onCreate for the same layout and placement when the superclass
     * signals a delayed ad load.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Set up ads
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static MivorioActivity.ActivityHelper reachabilityChecker = new MivorioActivity.ActivityHelper();

}
