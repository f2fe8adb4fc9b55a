/*
 * Keeps one shared map from string ids to cached image files and their MD5 digests, so later calls
 * can look up a file's path or digest by id. Ids are made in two ways: cacheDecryptedFile decrypts
 * a file and keys it by a random 8-digit number, while saveBitmap stores it through WVUtils and
 * keys it by the returned handle. Failed steps are logged and return null or "0" with nothing
 * stored. All map access synchronizes on entries.
 */
package com.alibaba.security.rp.build;

import android.content.Context;
import android.taobao.windvane.jsbridge.utils.WVUtils;

import java.io.File;
import java.util.HashMap;

public class PhotoCache {

    public static PhotoCache instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static PhotoCache getInstance() {
        if (instance == null) {
            instance = new PhotoCache();
        }

        return instance;
    }

    class Entry {
        public String path;
        public String md5;
    }

    public HashMap<String, Entry> entries = new HashMap<String, Entry>();

    public long lastId = 0;

    /**
     * Returns null if decryption gives no path, and "0" if hashing the decrypted file fails. Ids
     * are not checked against existing keys, so a repeated random id replaces the earlier entry.
     */
    public String cacheDecryptedFile(String md5, String filePath, Context appContext) {
        synchronized (entries) {
            String path = FileDecryptor.decrypt(filePath, md5, appContext);
            String localId;
            if (path != null) {
                // random 8-digit id for the decrypted file
                localId = String.valueOf((int)(1e7 * (Math.random() * 9 + 1)));
                // This digest is taken from the decrypted output, not the md5 argument passed to
                // decrypt.
                String fileMd5 = FileHasher.md5(new File(path));
                if (fileMd5 == null) {
                    localId = "0";
                    Logger.log("RPException", "RPPhotoCache", "liveness md5 fail.", null, null, null);
                } else {
                    Entry entry = new Entry();
                    entry.md5 = fileMd5;
                    entry.path = path;

                    entries.put(localId, entry);
                }
            } else {
                localId = null;
                Logger.log("RPException", "RPPhotoCache", "liveness decrypt fail.", null, null, null);
            }

            return localId;
        }

    }

    public String toVirtualPath(String localId) {
        // Throws NumberFormatException for null or non-numeric ids.
        long handle = Long.parseLong(localId);
        return WVUtils.getVirtualPath(handle);
    }

    /**
     * The entry keeps the original filePath, and its digest is taken from that file rather than
     * from the cached copy.
     */
    public String saveBitmap(String filePath) {
        synchronized (entries) {
            long handle = WVUtils.saveBitmapToCache(new File(filePath));
            // A zero handle is logged and the id comes back as "0", the failure id, under which
            // no entry is stored.
            if (handle == 0) {
                Logger.log("RPException", "RPPhotoCache", "windvane save cache fail.", null, null, null);
            }
            String localId = String.valueOf(handle);

            String fileMd5 = FileHasher.md5(new File(filePath));
            if (fileMd5 == null) {
                Logger.log("RPException", "RPPhotoCache", "md5 fail.", null, null, null);
                localId = "0";
            } else if (handle != 0) {
                Entry entry = new Entry();
                entry.md5 = fileMd5;
                entry.path = filePath;

                // localId came from String.valueOf(long), so this round trip yields the same key,
                // e.g. "123" stays "123".
                entries.put(new Long(localId).toString(), entry);
            }

            return localId;
        }
    }

    /**
     * An unknown id is ignored.
     */
    public void remove(String localId) {
        synchronized (entries) {
            if (entries.containsKey(localId)) {
                entries.remove(localId);
            }
        }
    }

    /**
     * Returns null for unknown ids, including "0", which is never stored.
     */
    public String getMd5(String localId) {
        synchronized (entries) {
            String md5 = null;
            if (entries.containsKey(localId)) {
                md5 = entries.get(localId).md5;
            }

            return md5;
        }
    }

    public String getPath(String localId) {
        synchronized (entries) {
            String path = null;
            if (entries.containsKey(localId)) {
                path = entries.get(localId).path;
            }

            return path;
        }
    }

    /**
     * Only the mappings are dropped; no files are touched here.
     */
    public void clear() {
        synchronized (entries) {
            entries.clear();
        }
    }

}
