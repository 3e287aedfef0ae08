/*
 * Finds the protocol shared library for a VCI configuration, decrypts it into place when it is
 * absent, and registers it with the native layer. initProtocol picks the directory and file name.
 * loadProtocol copies the file into the app's internal files directory, unregisters the previous
 * callback, registers dataService against that internal path, and then deletes the file of that
 * name there. The Context and DataService live in static fields set by the first getInstance call;
 * later calls return the same instance and ignore their arguments.
 */
package com.fentelor.mds.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fentelor.mds.service.DataService;
import com.fentelor.mds.util.AesFileDecryptor;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.FileUtil;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.xml.model.VCICfg;

import java.io.File;
import java.io.IOException;

public class ProtocolLoader {

    private final String tag = ProtocolLoader.class.getSimpleName();
    private static ProtocolLoader instance = null;
    private static DataService dataService;
    private static Context context;

    private String soName = "libprotocol.so";
    private String soDir;

    private ProtocolLoader(Context context, DataService dataService) {
        this.context = context;
        this.dataService = dataService;
    }

    public static ProtocolLoader getInstance(Context context, DataService dataService) {
        if (instance == null) {
            instance = new ProtocolLoader(context, dataService);
        }
        return instance;
    }


    /**
     * Returns false, leaving the native registration untouched, when the library file is missing
     * or the copy throws IOException.
     */
    private boolean loadProtocol() {
        boolean bool = false;
        File soFile = new File(soDir, soName);
        if (soFile == null || !soFile.exists()) {
            return false;
        } else {
            try {
                FileUtil.copyFileToInternal(context, soName,
                        soFile);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            ProtocolJNI.unRegister();
            ProtocolJNI.registerCallBack(dataService, context.getFilesDir() + File.separator + soName);
            deleteProtocolSo();
            bool = true;
        }
        return bool;
    }

    public void deleteProtocolSo() {
        FileUtil.deleteFile(context.getFilesDir() + File.separator + soName);
    }

    public boolean initProtocol(VCICfg vciCfg, String soBaseDir) {
        // With no configured path, the library is libprotocol.so under soBaseDir and its key file
        // is so.txt. Otherwise the directory is the configured path prefixed with
        // AppConfig.lastError, and a name "x" gives x.so and x.txt there.
        if (TextUtils.isEmpty(vciCfg.getProtocolSoPath())) {
            soDir = soBaseDir;
            soName = "libprotocol.so";
        } else {
            soDir = AppConfig.lastError + vciCfg.getProtocolSoPath();
            soName = vciCfg.getProtocolSoName() + ".so";
        }
        File so = new File(soDir, soName);
        if (!so.exists()) {
            byte[] cipherKey = null;
            if (TextUtils.isEmpty(vciCfg.getProtocolSoPath())) {
                cipherKey = FileUtils2.readFileBytesInDir(soDir, "so.txt");
            } else {
                cipherKey = FileUtils2.readFileBytesInDir(soDir,
                        vciCfg.getProtocolSoName() + ".txt");
            }
            AesFileDecryptor.decryptToFile(AppConfig.cipherKeyCopy,
                    soDir + File.separator + soName, cipherKey);
        }
        boolean ready = loadProtocol();
        // In offline mode the decrypted library is deleted after loading, so the next call
        // decrypts it again.
        if (AppConfig.offlineMode) {
            so.delete();
        }
        return ready;
    }
}
