/*
 * Manages the app's storage on the device. It looks up volumes through the hidden
 * StorageManager.getVolumePaths method and picks a mounted, writable one, preferring a volume that
 * already holds an MDS folder. It then points AppConfig's root and subfolder paths at that volume
 * and creates the folder layout. searchVolumes walks the volume list from last to first and
 * records fallback candidates in the shared pendingVolumeIndexes list, which selectStorageVolume
 * reads and then sets to null. setStorageRoot fills AppConfig.rootPath and AppConfig.userName
 * before it calls initStorageDirs, which builds on both. The remaining helpers copy, unzip and
 * delete files, and unzipping rejects entries that would land outside the target folder.
 */
package com.fentelor.mds.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;

import org.apache.tools.zip.ZipFile;

/**
 * 功能:IMS文件操作，搜索设备，解压文件，删除文件等操作。
 */
public class FileUtil {
    /**
     * Read once when the class loads, so it keeps the primary external storage path from that
     * moment.
     */
    public static String externalPath = Environment
            .getExternalStorageDirectory().getPath();
    /**
     * Holds volume indexes as Integers: writable volumes without an MDS folder, in the order
     * searchVolumes visits them. A null list means searchVolumes records nothing.
     */
    static List pendingVolumeIndexes = new ArrayList();

    /**
     * 初始化系统相关文件夹。
     */
    public static void initStorageDirs() {
        // The .nomedia marker is created with mkdirs on its parent, so rootPath exists before
        // SaveData and USERDATA are made with the non-recursive mkdir. Any failure is only
        // printed, and the steps after it are skipped, including the log cleanup.
        try {
            File file;
            file = new File(AppConfig.rootPath + ".nomedia");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            file = new File(AppConfig.userName + ".nomedia");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            File saveFolder = new File(AppConfig.rootPath + "SaveData");
            if (!saveFolder.exists()) {
                saveFolder.mkdir();
            }
            File userDataFolder = new File(AppConfig.rootPath + "USERDATA");
            if (!userDataFolder.exists()) {
                userDataFolder.mkdir();
            }
            DiagnosisLogger.cleanOldLogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动选择最佳的存储装载节点
     * 
     * @param context
     *            上下文
     */
    public static void selectStorageVolume(Context context) {
        // With exactly one volume it is used without any mount or write check. Example: paths [A,
        // B, C], where C is writable without MDS, B is not mounted and A has MDS. The search adds
        // 2, skips B, and selects A, which clears the list. If no volume had MDS, the list would
        // be [2, 0] and C would be used. An empty array gives index -1, so neither branch runs.
        StorageManager mStorageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            Method methodVolumePaths = mStorageManager.getClass().getMethod(
                    "getVolumePaths");
            String[] paths = (String[]) methodVolumePaths
                    .invoke(mStorageManager);
            int index = 0;
            index = paths.length - 1;
            if (index == 0) {
                setStorageRoot(context, paths[index]);
            } else if (paths.length > 1) {
                searchVolumes(context, index, paths);
            }
            if (pendingVolumeIndexes != null
                    && pendingVolumeIndexes.size() != 0) {
                index = (Integer) pendingVolumeIndexes.get(0);
                // The first pending entry is the highest-indexed writable volume, because the
                // search runs downward.
                setStorageRoot(context, paths[index]);
            }
            // After this the list is null, so later searches record no fallbacks.
            pendingVolumeIndexes = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设定程序存储根路径
     * 
     * @param context
     *            上下文
     * @param path
     *            磁盘装载点
     * 
     */
    public static void setStorageRoot(Context context, String path) {
        // If app_name matches neither model, rootPath keeps its earlier value while vciSerial,
        // userName and userPassword are still updated from it.
        AppConfig.vciSerial = path;
        // 设备型号名称字符串资源
        String modelCpp = context.getString(R.string.app_name);
        if (modelCpp.equalsIgnoreCase("IMS-C90")) {
            AppConfig.rootPath = path + "/MDS/" + "C90" + "/";
        } else if (modelCpp.equalsIgnoreCase("IMS-A90")) {
            AppConfig.rootPath = path + "/MDS/" + "A90" + "/";
        }
        File tempFolder = new File(AppConfig.rootPath);
        if (tempFolder != null) {
            if (!tempFolder.exists()) {
                tempFolder.mkdir();
            }
        }
        AppConfig.userName = AppConfig.rootPath + "DiagnosisProgram/";
        AppConfig.userPassword = AppConfig.rootPath + "Download/";
        initStorageDirs();
    }

    /**
     * Writes into the app's private files area under fileName; MODE_PRIVATE replaces an existing
     * file of that name.
     */
    public static void copyFileToInternal(Context context, String fileName,
            File srcFile) throws IOException {
        InputStream input = new FileInputStream(srcFile);
        FileOutputStream output = context.openFileOutput(fileName,
                Context.MODE_PRIVATE);

        byte[] buffer = new byte[1024 * 8];
        int size = 0;
        while ((size = input.read(buffer)) > 0) {
            output.write(buffer, 0, size);
        }
        output.close();
        input.close();
    }

    /**
     * 解压zip文件到指定目录
     */
    public static void unzipFile(String fileName, String unzipRoot)
            throws IOException {
        String tempFileName;
        String tempUnzipRoot;
        File projectFile = new File(fileName);
        // Entry names are decoded as UTF-8. The Apache ZipEntry objects it returns extend
        // java.util.zip.ZipEntry, which allows the cast back further down.
        ZipFile zipFile = new ZipFile(projectFile,"UTF-8");
        Enumeration en = zipFile.getEntries();
        ZipEntry zipEntry = null;
        while (en.hasMoreElements()) {
            zipEntry = (ZipEntry) en.nextElement();
            // 这里需要注意如果压缩包中有文件夹时候会因为文件夹建立失败而抛FileNotFoundException
            // 获取到的zip文件内容中包含了文件夹（未选择文件夹的话是不包括），所以要判断是否是文件夹（文件夹zipEntry.isDirectory() 判断）
            tempFileName = zipEntry.getName().replaceAll("\\\\", "/");
            tempUnzipRoot = unzipRoot + "/" + tempFileName;
            // The check runs before anything is created for the entry. Example: with root /sd/x,
            // the entry "../y" resolves to /sd/y, so the whole unzip stops with an IOException.
            if (!isInsideDir(new File(unzipRoot), new File(tempUnzipRoot))) {
                zipFile.close();
                throw new IOException("Zip entry outside of target directory: "
                        + zipEntry.getName());
            }
            if (zipEntry.isDirectory()) {
                DiagnosisLogger.logInfo("==FileUtil", "=解压=正在创建解压目录="
                        + tempUnzipRoot);
                File tempFile = new File(tempUnzipRoot);
                if (!tempFile.exists()) {
                    tempFile.mkdirs(); // 如果指定文件夹不存在，则创建之
                }
                continue;
            } else {
                // tempUnzipRoot always contains the "/" added after unzipRoot, so lastIndexOf
                // never returns -1 here.
                String tempParentDir = tempUnzipRoot.substring(0,
                        tempUnzipRoot.lastIndexOf("/"));
                DiagnosisLogger.logInfo("==FileUtil", "=解压==正在创建解压文件="
                        + tempParentDir);
                File temp = new File(tempParentDir);
                if (!temp.exists()) {
                    temp.mkdirs();// 如果指定文件夹不存在，则创建之
                }
                OutputStream os = new BufferedOutputStream(
                        new FileOutputStream(unzipRoot + "/" + tempFileName));
                InputStream is = new BufferedInputStream(
                        zipFile.getInputStream((org.apache.tools.zip.ZipEntry) zipEntry));
                byte[] buffer = new byte[1024];
                int readLen = 0;
                readLen = is.read(buffer);
                while (readLen != -1) {
                    os.write(buffer, 0, readLen);
                    readLen = is.read(buffer);
                }
                os.close();
            }
        }
        if (zipFile != null) {
            zipFile.close();
        }
    }

    /**
     * Both paths are made canonical, so ".." segments and symbolic links are resolved before
     * comparing. Adding the separator keeps a sibling such as /sd/xy from passing as inside /sd/x.
     */
    private static boolean isInsideDir(File dir, File target)
            throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        if (path.equals(base)) {
            return true;
        }
        String prefix = base.endsWith(File.separator) ? base : base
                + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Recursion goes from index down to 0 and returns true only when some volume at or below index
     * has an MDS folder; that volume becomes the storage root.
     */
    public static boolean searchVolumes(Context context, int index,
            String[] paths) {
        boolean ret = false;
        if (index < 0) {
            return false;
        }
        if (isMounted(paths[index]) || isExternalStorage((paths[index]))) {
            // Any leftover probe folder is removed first, so a successful mkdirs proves the volume
            // is writable at the moment of the check. The probe is deleted again afterwards.
            File wr = new File(paths[index] + "/" + "jbt_write_flag_dir");
            if (wr != null && wr.exists()) {
                wr.delete();
            }

            if (wr.mkdirs()) {
                wr.delete();
                File folder = new File(paths[index] + "/" + "MDS");
                if (folder.exists()) {
                    setStorageRoot(context, paths[index]);
                    if (pendingVolumeIndexes != null) {
                        pendingVolumeIndexes.clear();
                    }
                    ret = true;
                } else {
                    if (pendingVolumeIndexes != null) {
                        pendingVolumeIndexes.add(index);
                    }
                    ret = searchVolumes(context, index - 1, paths);
                }
            } else {
                ret = searchVolumes(context, index - 1, paths);
            }
        } else {
            ret = searchVolumes(context, index - 1, paths);
        }
        return ret;
    }

    /**
     * 将文件重命名后删除
     */
    public static boolean deleteSafely(File file) {
        // Renaming to a millisecond timestamp in the same folder happens before the delete. If the
        // rename fails, the new name does not exist, so delete returns false and the original file
        // stays.
        File to;
        boolean ret = false;
        if (file != null) {
            String tmpName = file.getParent() + File.separator
                    + System.currentTimeMillis();
            to = new File(tmpName);
            file.renameTo(to);
            ret = to.delete();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns true only when the file existed and was deleted; each outcome is logged.
     */
    public static boolean deleteFile(String fileName) {
        boolean repley = false;
        File file = new File(fileName);
        if (file.exists()) {
            if (file.delete()) {
                DiagnosisLogger.logDebug("FileUtil", "文件删除成功");
                repley = true;
            } else {
                DiagnosisLogger.logDebug("FileUtil", "文件删除失败");
            }
        } else {
            DiagnosisLogger.logDebug("FileUtil", "文件不存在");
        }
        return repley;
    }

    /** Copies the file, making the target's folders; an existing target is replaced only with overwrite. */
    public static boolean copyFile(String from, String to, boolean overwrite) {
        // Returns false if the source is not a regular file, if the target exists and overwrite is
        // false, or on any IOException. The target's parent folders may already have been created
        // by then.
        File target = new File(to);
        if (!new File(from).isFile() || (target.exists() && !overwrite)) {
            return false;
        }
        try {
            target.getParentFile().mkdirs();
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the same search as selectStorageVolume without its one-volume shortcut or fallback
     * step; pending indexes are still appended while the list is non-null. Returns false when the
     * reflection call fails.
     */
    public static boolean findStorageVolume(Context context) {
        StorageManager mStorageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            Method methodVolumePaths = mStorageManager.getClass().getMethod(
                    "getVolumePaths");
            String[] paths = (String[]) methodVolumePaths
                    .invoke(mStorageManager);
            int index = 0;
            index = paths.length - 1;
            return searchVolumes(context, index, paths);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 递归删除文件或文件夹
     */
    public static boolean deleteRecursively(File file) {
        // Children are removed depth-first before their directory, because a non-empty directory
        // cannot be deleted. A null listFiles result is treated like an empty directory.
        boolean ret = false;
        try {
            if (file.isFile()) {
                ret = deleteSafely(file);
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    ret = deleteSafely(file);
                } else {
                    for (int n = 0; n < files.length; n++) {
                        deleteRecursively(files[n]);
                    }
                    deleteSafely(file);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 检查指定路径是否已挂载
     */
    public static boolean isMounted(String path) {
        // Uses a plain substring match over each line of /proc/mounts, so "/mnt/sd" also matches a
        // line containing "/mnt/sdcard". Returns false when the file cannot be read.
        boolean ret = false;
        BufferedReader bufr = null;
        try {
            bufr = new BufferedReader(new FileReader("/proc/mounts"));
            String str;
            while ((str = bufr.readLine()) != null) {
                if (str.contains(path)) {
                    ret = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufr != null) {
                try {
                    bufr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * True only for the primary external storage path, compared without regard to case, and only
     * while its state is MEDIA_MOUNTED.
     */
    public static boolean isExternalStorage(String path) {
        return Environment.getExternalStorageDirectory().getPath()
                .equalsIgnoreCase(path)
                && Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment
                        .getExternalStorageState());
    }
}
