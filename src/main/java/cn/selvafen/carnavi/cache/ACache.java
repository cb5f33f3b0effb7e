package cn.selvafen.carnavi.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 以文件形式缓存字符串，一个键一个文件，存放在应用缓存目录下
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public String getAsString(String key) {
        File file = new File(cacheDir, key);
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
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
