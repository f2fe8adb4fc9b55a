/*
 * Extracts a native library that ships as a class-loader resource under lib/<abi>/ into a folder
 * in the app's files directory, then loads it with System.load. getInstance keeps a single
 * instance, and the constructor stores the Context in a static field that loadSo reads, so an
 * instance must exist before loadSo runs. loadSo clears earlier copies with deleteRecursively and
 * copies the resource through copyResourceToFile. It loads the library only when the copy
 * succeeded and the file exists. supportsNeon separately scans /proc/cpuinfo for SIMD support.
 */
package com.alibaba.security.biometrics.jni.build;

import android.content.Context;
import android.os.Build;

import com.alibaba.security.biometrics.service.build.LogMessageBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * specifically for loading native lib
 */
public class NativeLibLoader {

    /**
     * Static, so every instance shares the Context passed to the most recent constructor call.
     */
    public static Context       context;
    public static NativeLibLoader sInstance;

    /**
     * Synchronized, so concurrent first calls build only one instance; ctxt is ignored once
     * sInstance exists.
     */
    public static synchronized NativeLibLoader getInstance(Context ctxt) {
        if (sInstance == null) {
            sInstance = new NativeLibLoader(ctxt);
        }
        return sInstance;
    }

    /**
     * Copies the resource at resUri, looked up on this class's class loader, to outFile, replacing
     * any existing file. Returns false when the resource is missing, when any copy step throws an
     * IOException, or when closing a stream fails.
     */
    public final boolean copyResourceToFile(String dataDirectory, String resUri, String resName,
                                       File outFile) {
        boolean result = false;
        InputStream ins = NativeLibLoader.class.getClassLoader().getResourceAsStream(resUri);
        FileOutputStream fout = null;
        InputStream is = null;
        OutputStream os = null;
        if (ins != null) {
            boolean copied = false;
            try {
                if (outFile.exists()) {
                    outFile.delete();
                }
                outFile.createNewFile();
                is = new BufferedInputStream(ins);
                fout = new FileOutputStream(outFile);
                os = new BufferedOutputStream(fout);

                int bufSize = 1024;
                byte[] buffer = new byte[bufSize];
                int len;
                // read returns -1 only at end of stream; len can be smaller than the buffer, so
                // only len bytes are written each time.
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                fout.flush();
                copied = true;
            } catch (FileNotFoundException e) {
                e.toString();
            } catch (IOException e) {
                e.toString();
            } finally {
                try {
                    if (fout != null) {
                        fout.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                    // only a copy whose streams all closed counts as success
                    result = copied;
                } catch (IOException e) {
                    e.toString();
                }
            }
            // ins is closed on its own because is wraps it; if it is already closed, closing it
            // again has no effect.
            try {
                ins.close();
            } catch (IOException e) {
                e.toString();
            }
        }
        return result;
    }


    /**
     * copies the bundled so into the files directory and loads it
     *
     * @param soName local so name
     */
    public boolean loadSo(final String soName) {
        boolean result;
        // The copy goes to <filesDir>/<soName>_bak/lib<soName>.so; for example, soName face gives
        // face_bak/libface.so under the files directory.
        String soFolderName = soName + "_bak";
        File pluginRootTmpPath = context.getFilesDir();

        String dataDirectory = pluginRootTmpPath.toString();
        String deviceCPUABI = Build.CPU_ABI;
        String soLibName = "lib" + soName + ".so";
        String soLibPath_outside;
        // x86, armeabi* and arm64 each take their own build; any other ABI gets no path and loadSo
        // returns false.
        if ("x86".equals(deviceCPUABI)) {
            soLibPath_outside = "lib/x86/" + soLibName;
        } else {
            // armeabi-v7a also matches this prefix, so it uses the armeabi build.
            if (deviceCPUABI.startsWith("armeabi")) {
                soLibPath_outside = "lib/armeabi/" + soLibName;
            } else if (deviceCPUABI
                .startsWith("arm64")) {
                soLibPath_outside = "lib/arm64-v8a/" + soLibName;
            } else {
                soLibPath_outside = null;
            }
        }

        if (soLibPath_outside != null) {
            try {
                File sofolder = new File(dataDirectory + File.separator
                    + soFolderName);
                File plugin_lib = new File(sofolder.toString() + File.separator
                    + soLibName);
                String sotarget = new StringBuilder().append("lib")
                    .append(soName).toString();
                FileFilter filter = new NamePrefixFilter(sotarget);
                try {
                    // listFiles returns null when the folder does not exist yet, as on a first
                    // run; the loop then throws and the catch skips the cleanup.
                    File[] files = sofolder.listFiles(filter);
                    for (File f : files) {
                        deleteRecursively(f);
                    }
                } catch (Exception e) {
                    e.toString();
                }
                // Creates the folder after the cleanup, so that it exists before the copy opens
                // the output file.
                sofolder.mkdirs();
                result = copyResourceToFile(dataDirectory, soLibPath_outside,
                    soLibName, plugin_lib);

            } catch (Exception e) {
                result = false;
                e.toString();
            }
        } else {
            result = false;
        }

        boolean status;
        if (result) {
            String loadLib = LogMessageBuilder.of(soFolderName)
                        .append(File.separator).append(soLibName).toString();
            // Rebuilds the same path that plugin_lib pointed at, this time from filesDir and the
            // folder name.
            File pluginSo=new File(pluginRootTmpPath.toString()+ File.separator+loadLib);
            if (pluginSo.exists()){
                try {
                    // System.load needs an absolute path. An UnsatisfiedLinkError, such as one
                    // from a build for the wrong ABI, is caught and reported as false.
                    System.load(pluginSo.toString());
                    status = true;
                } catch (UnsatisfiedLinkError e) {
                    e.toString();
                    status = false;
                }
            }else{
                status = false;
            }
        }else{
            status = false;
        }
        return status;

    }

    /**
     * Accepts files whose names start with lib<soName>. That covers the copied library and any
     * other file in the folder with that prefix.
     */
    private class NamePrefixFilter implements FileFilter {
        public String prefix = "";

        public NamePrefixFilter(String prefix) {
            this.prefix = prefix;

        }

        @Override
        public boolean accept(File pathname) {
            String filename = pathname.getName();
            return filename.startsWith(prefix);
        }

    }

    public NativeLibLoader(Context ctxt) {
        context = ctxt;
    }

    /**
     * Reads /proc/cpuinfo up to the first line that begins with features after trimming and
     * lower-casing. Returns true if any space-separated token on that line contains neon or equals
     * asimd; for example, "features : half vfp neon" gives true. Only that first features line is
     * checked, and any read error gives false.
     */
    public static boolean supportsNeon() {
        try {
            FileInputStream fis = new FileInputStream("/proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(ir);
            String line;

            // The readers are closed on every path: before returning true, when reading throws,
            // and after the loop ends.
            try {
                while ((line = br.readLine()) != null) {
                    line = line.trim().toLowerCase();
                    if (line.startsWith("features"))
                    {
                        String[] split = line.split(" ");
                        int length = split.length;
                        for (int i = 0; i < length; i++) {
                            String s = split[i];
                            if (s.contains("neon") || "asimd".equals(s)) {
                                br.close();
                                ir.close();
                                fis.close();
                                return true;
                            }
                        }
                        break;
                    }
                }
            } catch (Throwable t) {
                br.close();
                ir.close();
                fis.close();
                throw t;
            }
            br.close();
            ir.close();
            fis.close();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Depth-first: a directory's contents are deleted before the directory itself, because
     * File.delete fails on a directory that is not empty.
     */
    public final void deleteRecursively(File f) {
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                f.delete();
            }
        }
    }
}
