package com.garmevex.sdklib.open;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载文件（APK）的 content:// 共享：按 meta-data "android.support.FILE_PROVIDER_PATHS" 指向的 xml
 * (external-path / external-files-path) 把文件映射为 content://authority/名称/相对路径，供安装器只读打开。
 */
public class ZFileProvider extends ContentProvider {

    /**
     * Meta-data name under which the provider element points at its paths xml resource.
     */
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file);
        String bestName = null;
        String bestRoot = null;
        for (Map.Entry<String, String> root : readRoots(context, authority).entrySet()) {
            String rootPath = root.getValue();
            // A root matches only if it equals the path or is followed by a separator, so root
            // /x/d does not claim /x/dl. Among matches the longest wins: with ext=/x and dl=/x/dl,
            // the file /x/dl/a.apk maps under dl.
            if ((path.equals(rootPath) || path.startsWith(rootPath + File.separator))
                    && (bestRoot == null || rootPath.length() > bestRoot.length())) {
                bestName = root.getKey();
                bestRoot = rootPath;
            }
        }
        if (bestRoot == null) {
            throw new IllegalArgumentException(path + " is outside the paths shared by " + authority);
        }
        // Cuts off the root and its separator. For root /x/dl (5 chars), /x/dl/a.apk gives
        // substring(6) = a.apk. Math.min keeps a file equal to the root in range and yields an
        // empty relative part.
        String relative = path.substring(Math.min(path.length(), bestRoot.length() + 1));
        // The name is fully encoded, while the relative part keeps its slashes, so nested
        // directories stay separate path segments.
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(bestName) + '/' + Uri.encode(relative, "/")).build();
    }

    /**
     * 名称 -> 根目录（canonical 路径）
     */
    private static Map<String, String> readRoots(Context context, String authority) {
        Map<String, String> roots = new HashMap<>();
        // A provider that is missing and a provider with no paths xml both lead to the same
        // exception below.
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        XmlResourceParser parser = info == null ? null
                : info.loadXmlMetaData(context.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS);
        if (parser == null) {
            throw new IllegalArgumentException("No paths xml declared for " + authority);
        }
        try {
            int type;
            // Only start tags are used. Other tag names leave base null and are skipped, as are
            // entries with no name attribute.
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                File base = null;
                if ("external-path".equals(parser.getName())) {
                    base = Environment.getExternalStorageDirectory();
                } else if ("external-files-path".equals(parser.getName())) {
                    // getExternalFilesDir may return null when external storage is unavailable;
                    // the entry is then skipped by the null check below.
                    base = context.getExternalFilesDir(null);
                }
                String name = parser.getAttributeValue(null, "name");
                String path = parser.getAttributeValue(null, "path");
                if (base != null && name != null) {
                    // A missing path attribute shares the base directory itself. A repeated name
                    // overwrites the earlier root.
                    roots.put(name, canonical(path == null ? base : new File(base, path)));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Unreadable paths xml of " + authority, e);
        } finally {
            // Runs on every path, including the rethrown parse failures.
            parser.close();
        }
        return roots;
    }

    /**
     * Falls back to the absolute path when canonicalisation throws, so matching still works, just
     * without resolving symlinks.
     */
    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /** content://authority/名称/相对路径 -> 根目录下的文件 */
    private File getFileForUri(Uri uri) throws FileNotFoundException {
        // The first segment is the root name that getUriForFile wrote.
        String name = uri.getPathSegments().get(0);
        String root = readRoots(getContext(), uri.getAuthority()).get(name);
        if (root == null) {
            throw new FileNotFoundException("No shared root named " + name);
        }
        // getPath is /name/relative, so skipping the name length plus both slashes leaves the
        // relative part: /dl/a.apk with name dl gives a.apk.
        return new File(root, uri.getPath().substring(name.length() + 2));
    }

    @Override
    public boolean onCreate() {
        // Nothing to prepare, because roots are read on each request.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored, so callers always get a read-only descriptor.
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.getPath();
        // With no dot, lastIndexOf gives -1 and the whole path becomes the extension, which
        // normally maps to no type and falls through to octet-stream.
        String extension = path.substring(path.lastIndexOf('.') + 1);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Covers apk when the platform's extension table has no entry for it.
        if (mime == null && "apk".equals(extension)) {
            mime = "application/vnd.android.package-archive";
        }
        return mime == null ? "application/octet-stream" : mime;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No table view exists: query and insert return null, and delete and update report zero
        // rows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
