/*
 * Loads one brand's menu tree off the UI thread and reports each step as a message code to the
 * helper's MenuLoadHandler. It first sends 1 to show the loading dialog. A menu list cached under
 * the brand caption is reused; otherwise the menus are read from the brand folder. A non-empty
 * result goes out as code 3, carrying a Menu that wraps the list. Otherwise the thread sends 2 to
 * close the dialog, followed by 4 for an empty list or 5 for a null list or any exception.
 */
package com.fentelor.mds.fragment;

import android.os.Message;

import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.xml.model.Menu;

import java.util.List;

/**
 * 车型菜单加载线程
 */
class BrandLoadThread extends Thread {
    final BrandSidebarHelper fragment;
    private String path;
    private String caption;
    /**
     * Sent as arg1 so the handler can refresh the matching sidebar row.
     */
    private int position;
    private String version;
    private boolean release;

    public BrandLoadThread(BrandSidebarHelper fragment, String path, String caption, int position, String version, boolean release) {
        this.fragment = fragment;
        this.path = path;
        this.caption = caption;
        this.position = position;
        this.version = version;
        this.release = release;
    }

    @Override
    public void run() {
        super.run();
        try {
            Message message;
            Menu menu;
            // Sent before any work, so the dialog is up even when the cache answers at once.
            fragment.messageHandler.sendEmptyMessage(1);
            // On a cache hit the config is still loaded from the brand folder, but the menus are
            // not read again; no 2 is sent here because the handler closes the dialog itself when
            // it handles code 3.
            if (fragment.menuFragment.brandMap != null && fragment.menuFragment.brandMap.containsKey(caption)) {
                List<Menu> tempMenus = fragment.menuFragment.brandMap.get(caption);
                ProtocolUtil.loadConfig(fragment.context, path);
                message = new Message();
                menu = new Menu();
                menu.setCaption(caption);
                menu.setVersion(version);
                menu.setRelease(release);
                menu.setChilds(tempMenus);
                message.obj = menu;
                message.arg1 = position;
                message.what = 3;
                fragment.messageHandler.sendMessage(message);
            } else {
                List<Menu> tempMenus = fragment.menuFragment.loadMenus(false, path);
                if (tempMenus != null && tempMenus.size() != 0) {
                    message = new Message();
                    menu = new Menu();
                    menu.setCaption(caption);
                    menu.setVersion(version);
                    menu.setRelease(release);
                    menu.setChilds(tempMenus);
                    message.obj = menu;
                    message.arg1 = position;
                    message.what = 3;
                    fragment.messageHandler.sendMessage(message);

                } else {
                    // The dialog is closed before the error message so the follow-up dialog or
                    // toast is not covered by the loading spinner.
                    fragment.messageHandler.sendEmptyMessage(2);
                    if (tempMenus == null) {
                        message = new Message();
                        message.obj = path;
                        message.what = 5;
                        fragment.messageHandler.sendMessage(message);
                    } else {
                        message = new Message();
                        message.obj = path;
                        message.what = 4;
                        fragment.messageHandler.sendMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including one inside loadMenus or loadConfig, is reported the same way
            // as a null menu list.
            fragment.messageHandler.sendEmptyMessage(2);
            Message message = new Message();
            message.obj = path;
            message.what = 5;
            fragment.messageHandler.sendMessage(message);
        }
    }
}
