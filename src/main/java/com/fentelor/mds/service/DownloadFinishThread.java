/*
 * Runs a diagnosis package download on a worker thread, then finishes it through the shared
 * MdsDownloadService. A complete file is renamed from .tmp, unzipped into its target path, and
 * downloading is re-enabled, or disabled if unpacking fails. The service's diagnosis record is
 * then marked with a state and cleared. Message 1 is always posted to the service handler when the
 * thread ends.
 */
package com.fentelor.mds.service;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.FileDownloader;
import com.fentelor.mds.util.FileUtil;
import com.fentelor.mds.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipException;

public class DownloadFinishThread extends Thread {
    final MdsDownloadService service;

    public DownloadFinishThread(MdsDownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        String fullpath;
        DiagnosisLogger.logInfo(MdsDownloadService.className, "==stopthread" + service.loading);
        FileDownloader.downloadDiagnosis(service.context, service.diagnosis, service.handler, service.loading);//下载真正执行的位置
        // The follow-up steps run only when the loading flag passed to the downloader is false;
        // otherwise only the final message is sent.
        if (!service.loading) {
            if (service.diagnosis.size > 0 && service.diagnosis.loadedSize == service.diagnosis.size) {
                try {
                    fullpath = AppConfig.userPassword + service.diagnosis.name;
                    File file0 = new File(fullpath + ".tmp");
                    File file1 = new File(fullpath);
                    file0.renameTo(file1);

                    FileUtil.unzipFile(fullpath,
                            service.diagnosis.targetpath);//文件解压缩写入到targetPath
                    service.enableDownload();
                } catch (FileNotFoundException e) {
                    service.setDownloadEnabled(false);//解压失败
                    e.printStackTrace();
                } catch (ZipException e1) {
                    service.setDownloadEnabled(false);
                    e1.printStackTrace();
                } catch (IOException e2) {
                    service.setDownloadEnabled(false);
                    e2.printStackTrace();
                }
                service.diagnosis.state = 2;
                service.diagnosis = null;
            } else if (NetworkUtils.getNetworkType(service) == 0) {
                service.diagnosis.state = 3;
                service.diagnosis = null;
                service.handler.sendEmptyMessage(1);
            }
        }
        service.handler.sendEmptyMessage(1);
    }
}
