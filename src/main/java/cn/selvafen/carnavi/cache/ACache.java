/*
 * Stores string values as UTF-8 files, one file per key, in an ACache folder under the app's cache
 * directory. get builds a new instance over that folder on each call. put overwrites the key's
 * file, getAsString reads it back whole, remove deletes one file and clear deletes every file in
 * the folder. Nothing is held in memory, so any two instances over the folder see each other's
 * writes.
 */
package cn.selvafen.carnavi.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 以文件形式缓存字符串，一个键一个文件，存放在应用缓存目录下
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // Runs on every get, so the folder exists before the first put; the result is ignored,
        // which also covers a folder that already exists.
        cacheDir.mkdirs();
    }

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        try {
            // The key becomes the file name directly under the cache folder, and an existing file
            // is truncated and replaced.
            FileOutputStream out = new FileOutputStream(new File(cacheDir, key));
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public String getAsString(String key) {
        File file = new File(cacheDir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1, so a value of any length is
                // collected before decoding.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        return new File(cacheDir, key).delete();
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
