/*
 * Keeps strings and bitmap images as files in one cache folder, one file per key, through one
 * shared instance. The put methods turn a value into bytes and pass them to write, and the get
 * methods take bytes from read and turn them back, so strings and images share one key space.
 * write and read hold the instance's lock, so they never overlap each other.
 */
package com.kk.sdk.basic.buffered;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.example.litepal.AppGlobals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A key-value cache kept as files in the app's cache folder "ACache", one file per key: strings
 * as UTF-8 text, drawables as PNG images.
 */
public class ACache {
    /**
     * Made on the first get() call; get is synchronized, so only one is ever made.
     */
    private static ACache instance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get() {
        if (instance == null) {
            instance = new ACache(new File(AppGlobals.getApplication().getCacheDir(), "ACache"));
        }
        return instance;
    }

    private File file(String key) {
        // The file name is the key's hashCode in decimal, e.g. key "a" is stored as file "97";
        // keys with equal hash codes share one file.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        write(key, value.getBytes(StandardCharsets.UTF_8));
    }

    /** The stored string, or null when there is none. */
    public String getAsString(String key) {
        byte[] bytes = read(key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public void put(String key, Drawable value) {
        // Only a BitmapDrawable that has a bitmap is stored; anything else returns here and leaves
        // the key's earlier entry as it was.
        if (!(value instanceof BitmapDrawable) || ((BitmapDrawable) value).getBitmap() == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((BitmapDrawable) value).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        write(key, out.toByteArray());
    }

    /** The stored image, or null when there is none. */
    public Drawable getDrawable(String key) {
        byte[] bytes = read(key);
        // Bytes that are not an image, such as a string put under the same key, decode to null, so
        // null is returned.
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap == null ? null : new BitmapDrawable(AppGlobals.getApplication().getResources(), bitmap);
    }

    /** Bytes taken by all entries. */
    public long cacheSize() {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles gives null when the folder is missing; that counts as no entries, so the size
        // is 0.
        for (File f : files == null ? new File[0] : files) {
            size += f.length();
        }
        return size;
    }

    public void clear() {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
    }

    private synchronized void write(String key, byte[] bytes) {
        try {
            // Creates the folder again in case it was removed after construction.
            dir.mkdirs();
            Files.write(file(key).toPath(), bytes);
        } catch (IOException e) {
            // A failed write is only printed, and the caller is not told.
            e.printStackTrace();
        }
    }

    private synchronized byte[] read(String key) {
        File f = file(key);
        try {
            // A missing file and a failed read both give null, the same as no entry.
            return f.exists() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
