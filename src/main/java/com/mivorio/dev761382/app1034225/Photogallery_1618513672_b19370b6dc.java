/*
 * Shows a grid of photo thumbnails whose file names come from string-array resources and whose
 * images live in an asset folder; tapping a thumbnail opens a detail activity at that position,
 * and a long press offers wallpaper and share entries. The context menu puts the adapter position
 * into each item id and the action into the group id, which onContextItemSelected decodes. Setting
 * a wallpaper first checks storage write permission, keeping the request code and position in
 * fields so the permission result or the retry dialog can resume later. It then either streams the
 * asset straight to WallpaperManager or exports a copy to the public pictures folder, registers it
 * with MediaStore and offers it through an ACTION_ATTACH_DATA chooser. A receiver registered in
 * onCreate and removed in onDestroy shows a success toast when a wallpaper change arrives while a
 * direct set is pending.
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

public class Photogallery_1618513672_b19370b6dc extends MivorioActivity implements OnPhotoClickListener {

    /**
     * Static so the nested holder can read them too; the wallpaper flag is the inverse of the
     * debug switch, and either flag being true attaches the context menu to each thumbnail.
     */
    private static boolean wallpaperEnabled = !DebugFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    /**
     * -1 means the id has not been looked up yet; onCreate fills it once from AppIdProvider.
     */
    int appId = -1;
    private static MivorioActivity.ActivityHelper navigationHelper = new MivorioActivity.ActivityHelper();

    /**
     * Used both as the permission request code and as the value stored in pendingRequestCode, so
     * onRequestPermissionsResult and the retry dialog both route back to setAsWallpaper.
     */
    private static final int WALLPAPER_SET_REQUEST_CODE = 2;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;

    private int lastSelectedPosition = -1;

    /**
     * Raised only just before a direct WallpaperManager call and lowered on failure or when the
     * receiver reports the change, so the success toast belongs to a wallpaper this activity set
     * itself.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both are computed in onCreate from the display size; columnWidth ends up as the edge in
     * pixels of each square thumbnail.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    /**
     * 0 selects a vertical list, 1 a grid with spacing decoration; any other value falls back to a
     * list.
     */
    private int layoutType = 1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1618513672_b19370b6dc_activity_title);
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
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    public final void onPhotoClicked(int id) {
        // Resolve the "Content" activity by name; nothing happens if it is missing
        try {
            Class<?> contentActivityClass = Class.forName("com.mivorio.dev761382.app1034225.Photogallery_1618513672_b19370b6dc_Content");
            Intent i = new Intent(this, contentActivityClass);
            // CLEAR_TOP reuses an instance of the detail activity already in the task instead of
            // stacking another copy on repeated taps.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position is passed under the "index_position" key.
            i.putExtra("index_position", id);
            ActivityLauncher.launch(this, i);
        } catch (ClassNotFoundException ignore) {
        }
    }
    
    // Copy an asset image to the public pictures folder and return its Uri
    private Uri exportPhotoFile(int id, boolean wallpaper) {
        
        // getAssetPath gives an empty string for an index whose array entry is empty; that case
        // ends in a null return.
        String fileName = getAssetPath(id);
        if(fileName != "") {
            Uri uri = Uri.parse(fileName);
            if(uri != null) {
                String lastPathSegment = uri.getLastPathSegment();
                // The extension runs from the last dot onward, so a segment "rose.png" gives
                // ".png".
                String extensionPart = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                String namePart = lastPathSegment;
                // With the wallpaper flag the base name becomes "wallpaper" and the source
                // extension is kept, so "rose.png" is exported as "wallpaper.png", or
                // "wallpaper1.png" and onward if that name is taken.
                if(wallpaper) {
                    if(lastPathSegment == null || "".equals(lastPathSegment)) {
                        namePart = "wallpaper";
                        extensionPart = ".jpg";
                    } else {
                        extensionPart = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        namePart = "wallpaper";
                    }
                } else {
                    if(lastPathSegment == null || "".equals(lastPathSegment)) {
                        namePart = "image";
                        extensionPart = ".jpg";
                    }
                }

                File pictureDir;

                // FROYO and later use the platform's public Pictures directory; older releases
                // build the same Pictures path under external storage by hand, and both end in the
                // same named subfolder.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Decoraciones para Eventos");
                } else {
                    pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator  + "Decoraciones para Eventos");
                }

                // mkdirs also creates missing parent folders; its result is not checked, so a
                // failure surfaces later as an IOException from the copy.
                if (!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }
    
                String exportUrl = pictureDir.getAbsolutePath();
                if(exportUrl != null) {
                    exportUrl = uniqueFileUrl(exportUrl, namePart, extensionPart);
                }
                
                Uri exportUri = null;
                File exportFile = null;
                if(exportUrl != null) {
                    exportUri = Uri.parse(exportUrl);
                    if(exportUri != null) {
                        exportFile = new File(exportUri.getPath());
                    }
                }

                if(exportFile != null) {
                    try {
                        // Any IOException from opening or copying the asset deletes the target
                        // file so no partial copy remains, though exportUri is still returned;
                        // openFd also throws for assets stored compressed in the package.
                        AssetFileDescriptor assetFile = getResources().getAssets().openFd(fileName);
                        copyAssetToFile(assetFile, exportFile);
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
                    } catch(IOException e) {
                        e.printStackTrace();
                        exportFile.delete();
                    }
                }
                return exportUri;
            }
        }
        return null;
    }

    /**
     * Looks up the image's MediaStore row by matching its absolute path against the DATA column
     * and returns a content Uri built from the row id; with no match but an existing file it
     * inserts a row holding just the path and returns the new Uri, and with a missing file it
     * returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                new String[]{ MediaStore.Images.Media._ID }, 
                MediaStore.Images.Media.DATA+"=? ", 
                new String[]{ filePath }, null);

        // Query media database to check whether this image is present for some reason
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if(cursor != null) {
                cursor.close();
            }
            if(file.exists()) {
                // Media database is not aware of this file, add it
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return null;
    }
    
    /**
     * Appends a counter before the extension until the name is free: with "wallpaper.jpg" and
     * "wallpaper1.jpg" present in the folder, the result ends in "wallpaper2.jpg"; the file itself
     * is not created here.
     */
    private static String uniqueFileUrl(String path, String namePart, String extensionPart) {
        String fileId = namePart + extensionPart;
        File f = new File(path, fileId);
        int retryCount = 0;
        
        while(f.exists()) {
            retryCount++;
            fileId = namePart + retryCount + extensionPart;
            f = new File(path, fileId);
        }

        return "file://" + path + File.separator + fileId;
    }
    
    /**
     * Copies the asset in 8 KiB chunks through buffered streams; closing the output in finally
     * flushes the last buffered bytes, so a failure there is rethrown just like a failure during
     * the copy.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {

            byte[] buffer = new byte[8*1024];
                
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }

        } catch (IOException e){
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }
                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Maps an adapter position to an asset path through the photo_files array, while thumbnails
     * come from photo_index_files, so both arrays must list the photos in the same order; an index
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index) {
        String assetFileName = "";
        
        String fileList[] = getResources().getStringArray(R.array.Photogallery_1618513672_b19370b6dc_photo_files);
        String fileName = fileList[index];
        if(!"".equals(fileName)){
            assetFileName = "Photogallery_1618513672_b19370b6dc/gallery_0/" + fileName;
        }
        return assetFileName;
    }

    /**
     * Before GINGERBREAD, unless WallpaperSupport asks for the set-as intent, the asset stream
     * goes straight to WallpaperManager; every other case takes the export-and-chooser path in
     * openWallpaperChooser.
     */
    private void setAsWallpaper(int position) {
        
        if(wallpaperEnabled) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.useSetAsIntent()) {
                // Set the wallpaper directly on older devices
                String imageFile = getAssetPath(position);
                if(imageFile != "") {
                    try {
                        // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows shows the success toast; an IOException lowers it again and
                        // shows a failure toast instead.
                        wallpaperPending = true;
                        InputStream ins = getResources().getAssets().open(imageFile);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(ins);
                        } finally {
                            // Closing in finally releases the asset stream even when setStream
                            // throws.
                            ins.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch(IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
    			openWallpaperChooser(position);
            }
        }
    }
    
    private void openWallpaperChooser(int position) {

        if(wallpaperEnabled) {
            String assetPath = getAssetPath(position);
            if(assetPath != "") {
                // First export the image file (a] place in MediaStore and b] ask intent to use it)
                Uri contentUri = exportPhotoFile(position, wallpaperEnabled);
                File imageFile = new File(contentUri.getPath());
                Uri fileUri = findOrInsertMediaUri(this, imageFile);
                if(fileUri != null) {
                    Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                    i.setDataAndType(fileUri, "image/*");
                    i.putExtra("mimeType", "image/*");

                    // Both grant flags extend access to the content Uri to whichever app the user
                    // picks from the chooser.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in a task of its own.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When no activity can handle the chooser, WallpaperSupport's fallback is
                        // tried first; only without one is the asset streamed to WallpaperManager
                        // the same way setAsWallpaper does on older devices.
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.openFallback(this);
                        } else {
                            // No chooser available: set the wallpaper directly
                            try {
                                if(assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream ins = getResources().getAssets().open(assetPath);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(ins);
                                        } finally {
                                            ins.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch(IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ignore) {
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Receives every ACTION_WALLPAPER_CHANGED broadcast; the pending flag limits the toast to a
     * change this activity started directly, and lowering it stops a later change from repeating
     * the toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        } 
    }
    
    /**
     * Carry the action and position across the asynchronous permission request: the retry dialog
     * reads the request code, and onRequestPermissionsResult reads the position.
     */
    int pendingRequestCode;
    private int pendingPosition;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;

        // The item id carries the adapter position that was set in onCreateContextMenu.
        // RecyclerView.NO_POSITION is handed to super.
        int position = item.getItemId();

        if(position != RecyclerView.NO_POSITION) { 
            // Group ids match those added in ThumbnailHolder.onCreateContextMenu: 1 for wallpaper
            // and 3 for share.
            switch (item.getGroupId()) {
                case 1: // Wallpaper
                    if(wallpaperEnabled) {
                        pendingRequestCode = WALLPAPER_SET_REQUEST_CODE;
                        pendingPosition = position;
                        // Without write permission, the rationale dialog appears when the system
                        // reports an earlier refusal, otherwise the permission is requested at
                        // once; either way setAsWallpaper later runs from
                        // onRequestPermissionsResult with the stored position.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogInterface.OnClickListener listener = new RetryPermissionListener(this);
                                new AlertDialog.Builder(this)
                                        .setMessage(getString(R.string.file_save_permission_request))
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_SET_REQUEST_CODE);
                            }
                        } else {
                            setAsWallpaper(position);
                        }
                    }
                    // The item counts as handled even when its flag is off, so it never reaches
                    // super.
                    result = true;
                    break;
                case 2: // Save to gallery
                    result = true;
                    break;
                case 3: // Send
                    if(shareEnabled) {
                        Intent shareIntent = null;
                        if(shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String imageFile = getAssetPath(position);
                            if(imageFile != ""){
                                // The asset is shared through a content Uri under the app's
                                // FileAssetProvider authority with the asset path appended; the
                                // MIME type stays image/jpeg whatever the file's extension.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev761382.app1034225.provider.FileAssetProvider/" + imageFile));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null; // File name is empty!
                            }
                        }
                        if(shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            // Some other ContextMenu's item is selected
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the start of onCreate; unregistering a receiver that was
        // never registered throws IllegalArgumentException, so the two calls must stay together.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content ad again into the same layout that onCreate filled.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        if(requestCode == WALLPAPER_SET_REQUEST_CODE) {
            // An empty grantResults means the request was interrupted; only a grant resumes
            // setAsWallpaper, using the position saved when the menu item was chosen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(pendingPosition);
            }
        } else {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy, so the receiver lives for exactly the
        // activity's lifetime.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (appId == -1) {
            appId = AppIdProvider.getAppId(this);
        }

        this.setToolbarTitle(R.string.Photogallery_1618513672_b19370b6dc_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if(recyclerView != null) {
            // On a 1080x1920 display the first width is min(360, 640) = 360, giving 3 columns of
            // 360; on 1920x1080 it is also 360, 1920/360 = 5.33 rounds up to 6 columns, and the
            // final width is 1920/6 = 320.
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/columnWidth;

            // Rounding the count up keeps cells no wider than a third of the shorter side, and
            // recomputing the width lets the columns span the screen to within a few pixels.
            if(columnCount < ((double)display.getWidth()/columnWidth)) { columnCount++; }
            columnWidth = display.getWidth()/columnCount;

            // The grid's size does not depend on its contents, so item changes skip a full
            // relayout of the RecyclerView.
            recyclerView.setHasFixedSize(true);
            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity itself is the click listener, so a tap reaches onPhotoClicked with the
            // adapter position.
            adapter = new ThumbnailAdapter(this, columnWidth, this);
            if(layoutType == 1) {
                // Spacing is only added in grid mode, where it separates cells by 4.0F in both
                // directions.
                GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds each entry of the photo_index_files array to a square thumbnail of the given width,
     * loaded through ImageCache with a callback for images not yet cached.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
		
		private final LayoutInflater inflater;
        private OnPhotoClickListener clickListener;
		private ImageCache imageLoader = null;
        String[] photoNames;
        Resources resources;
        int arrayResId = R.array.Photogallery_1618513672_b19370b6dc_photo_index_files;
        private int thumbWidth;
        
        public ThumbnailAdapter(Context ctx, int width, OnPhotoClickListener listener) {
        	inflater = LayoutInflater.from(ctx);
        	imageLoader = ImageCache.getInstance(ctx);
            resources = ctx.getResources();
            photoNames = resources.getStringArray(arrayResId);

            thumbWidth = width;
            clickListener = listener;
        }

        // Adapter overrides
        
        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
            
            if(thumbnailHolder != null && thumbnailHolder.thumbnail != null) {

                // The view's tag is set to the path before the lookup; on a cache hit the drawable
                // is set at once and the tag cleared, otherwise the tag keeps the path and the
                // image is left to the callback.
                String imagePath = "Photogallery_1618513672_b19370b6dc/gallery_0/" + photoNames[position];
                ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, imagePath);
                thumbnailHolder.thumbnail.setTag(imagePath);
                BitmapDrawable bitmap = imageLoader.loadImage(imagePath, callback);
                if (bitmap != null) {
                    // bitmap found in cache
                    thumbnailHolder.thumbnail.setImageDrawable(bitmap);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbWidth, clickListener);
        }

        /**
         * Sizes the thumbnail to width by width and forwards taps and long presses; the context
         * menu listener is attached only when at least one of its entries can appear.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        	
        	private OnPhotoClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View view, int width, OnPhotoClickListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);
                
                if(wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                
                thumbnail = view.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                }
            }

            @Override
            public final void onClick(View view) {
                if(clickListener != null) {
                    // getAdapterPosition returns NO_POSITION (-1) while the item is being removed
                    // or rebound; that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClicked(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the item id and the group id names the action,
                // which onContextItemSelected decodes; a NO_POSITION id sends the selection to
                // super.
                int id = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                
                if(wallpaperEnabled) {
                    menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled) {
                    menu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
