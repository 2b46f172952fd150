/*
 * Copies an image file into the shared Pictures folder and reports the outcome to an
 * IAlbumListener. saveToAlbum either saves at once or, below API 29 without the storage
 * permission, parks the path and listener in fields and requests the permission. The activity must
 * then pass its permission answer to onRequestPermissionsResult, which resumes or fails the parked
 * save. save streams the bytes into whatever openPicture returns: a plain file below API 29,
 * otherwise a new MediaStore image row.
 */
package com.garlavel.libmediation.album;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies images into the device's Pictures. Below API 29 it first asks for
 * WRITE_EXTERNAL_STORAGE and goes on once the activity hands the answer on.
 */
public class IFAlbumManager {

    /**
     * A permission answer is acted on only when it carries this request code.
     */
    private static final int REQUEST_WRITE_STORAGE = 3001;
    private static IFAlbumManager sInstance;
    private Activity mActivity;
    /**
     * Only one save can wait for the permission: a second call before the answer replaces the path
     * and listener, and the first listener is never called.
     */
    private String mPendingPath;
    private IAlbumListener mPendingListener;

    public static synchronized IFAlbumManager getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new IFAlbumManager();
        }
        // Rebound on every call, so permission checks and the content resolver use the latest
        // activity passed in, even when the instance already existed.
        sInstance.mActivity = activity;
        return sInstance;
    }

    public void saveToAlbum(String path, IAlbumListener listener) {
        // Only below API 29 is the permission checked; from API 29 on, the MediaStore branch is
        // taken without it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && mActivity.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPendingPath = path;
            mPendingListener = listener;
            mActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
            return;
        }
        save(path, listener);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores other request codes, and any answer that arrives when no save is pending.
        if (requestCode != REQUEST_WRITE_STORAGE || mPendingListener == null) {
            return;
        }
        IAlbumListener listener = mPendingListener;
        // Cleared before saving so a repeated answer for the same code does nothing.
        mPendingListener = null;
        // An empty grantResults, which Android delivers when the request is cancelled, counts as
        // refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            save(mPendingPath, listener);
        } else {
            listener.onFailed();
        }
    }

    private void save(String path, IAlbumListener listener) {
        File image = new File(path);
        // The source is opened first, so a missing file fails with FileNotFoundException before
        // any Pictures entry is created.
        try (InputStream in = new FileInputStream(image); OutputStream out = openPicture(image.getName())) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of file; for example, a
            // 20,000-byte image is written as 8192 + 8192 + 3616 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            listener.onFailed();
            return;
        }
        // Runs only after try-with-resources has closed both streams, so the copy is complete when
        // success is reported.
        listener.onSucceed();
    }

    private OutputStream openPicture(String name) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The result of mkdirs is ignored: it returns false when the folder already exists,
            // and a real failure surfaces when FileOutputStream throws.
            pictures.mkdirs();
            // A file of the same name already in Pictures is truncated and overwritten.
            return new FileOutputStream(new File(pictures, name));
        }
        ContentValues values = new ContentValues();
        // DISPLAY_NAME and RELATIVE_PATH put the new row in Pictures under the source file's own
        // name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = mActivity.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return resolver.openOutputStream(uri);
    }
}
