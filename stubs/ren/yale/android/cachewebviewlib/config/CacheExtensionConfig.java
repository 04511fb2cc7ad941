/*
 * Stand-in for the web-cache library's extension list (ren.yale.android.cachewebviewlib.config.CacheExtensionConfig).
 * This is a stand-in, not the library. It answers which file extensions are cached: a global default
 * list of static web files (narrowed by removeGlobalExtension), plus the extensions this config adds,
 * minus the ones it removes.
 */
package ren.yale.android.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CacheExtensionConfig {
    private static final Set<String> GLOBAL = new HashSet<>(Arrays.asList(
            "html", "htm", "js", "json", "css",
            "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "ttf", "otf", "woff", "woff2"));

    private final Set<String> added = new HashSet<>();
    private final Set<String> removed = new HashSet<>();

    public static void removeGlobalExtension(String extension) {
        synchronized (GLOBAL) {
            GLOBAL.remove(normalize(extension));
        }
    }

    public CacheExtensionConfig addExtension(String extension) {
        String ext = normalize(extension);
        removed.remove(ext);
        added.add(ext);
        return this;
    }

    public CacheExtensionConfig removeExtension(String extension) {
        String ext = normalize(extension);
        added.remove(ext);
        removed.add(ext);
        return this;
    }

    /** Whether files with this extension (without the dot) are cached. */
    public boolean canCache(String extension) {
        String ext = normalize(extension);
        if (removed.contains(ext)) return false;
        if (added.contains(ext)) return true;
        synchronized (GLOBAL) {
            return GLOBAL.contains(ext);
        }
    }

    private static String normalize(String extension) {
        String ext = extension.toLowerCase(Locale.ROOT);
        return ext.startsWith(".") ? ext.substring(1) : ext;
    }
}
