// Stand-in for androidx.core's FileProvider: content:// URIs for files under the roots named in the
// provider's FILE_PROVIDER_PATHS meta-data (res/xml/file_paths.xml), and reading them back.
package androidx.core.content;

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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA = "android.support.FILE_PROVIDER_PATHS";

    /**
     * content://authority/name/relative-path, name being the root (from file_paths.xml) with the
     * longest path that holds the file. Throws IllegalArgumentException when no provider in the
     * manifest has this authority, or no root holds the file.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        Map.Entry<String, String> best = null;
        for (Map.Entry<String, String> root : roots(context, authority).entrySet()) {
            String rootPath = root.getValue();
            boolean inside = path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/");
            if (inside && (best == null || rootPath.length() > best.getValue().length())) {
                best = root;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String rest = path.substring(best.getValue().length());
        while (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(best.getKey()) + "/" + Uri.encode(rest, "/")).build();
    }

    /** Root name → canonical root path, read from the provider's meta-data. */
    private static Map<String, String> roots(Context context, String authority) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        int res = info.metaData == null ? 0 : info.metaData.getInt(META_DATA);
        if (res == 0) {
            throw new IllegalArgumentException("Missing " + META_DATA + " meta-data");
        }
        Map<String, String> roots = new LinkedHashMap<>();
        try (XmlResourceParser in = context.getResources().getXml(res)) {
            while (in.next() != XmlResourceParser.END_DOCUMENT) {
                if (in.getEventType() != XmlResourceParser.START_TAG) {
                    continue;
                }
                String tag = in.getName();
                // Only these four tags give roots here; androidx also reads external-files-path,
                // external-cache-path and external-media-path, which this stub skips.
                File base = "root-path".equals(tag) ? new File("/")
                        : "files-path".equals(tag) ? context.getFilesDir()
                        : "cache-path".equals(tag) ? context.getCacheDir()
                        : "external-path".equals(tag) ? Environment.getExternalStorageDirectory() : null;
                if (base != null) {
                    String sub = in.getAttributeValue(null, "path");
                    roots.put(in.getAttributeValue(null, "name"),
                            new File(base, sub == null ? "" : sub).getCanonicalPath());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse " + META_DATA + " meta-data", e);
        }
        return roots;
    }

    /** The file a URI of getUriForFile names. */
    private File fileFor(Uri uri) throws FileNotFoundException {
        String root = uri.getPathSegments().isEmpty() ? null
                : roots(getContext(), uri.getAuthority()).get(uri.getPathSegments().get(0));
        if (root == null) {
            throw new FileNotFoundException("No root for " + uri);
        }
        String encoded = uri.getEncodedPath();
        String rest = Uri.decode(encoded.substring(encoded.indexOf('/', 1) + 1));
        return new File(root, rest);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored and the file always opens read-only, unlike androidx, which opens it
        // in the mode asked for.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Gives null in this stub, unlike androidx, which returns a one-row cursor with the file's
        // display name and size.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws in this stub, unlike androidx, which deletes the file and returns 1 if it was
        // deleted, else 0.
        throw new UnsupportedOperationException("No external deletes");
    }
}
