/*
 * Runs one menu load for the chosen row and reaches the UI only through controller.handler. It
 * sends message 1 to open the loading dialog. On success it sends 3 with a Menu wrapper. On
 * failure it sends 2, to close the dialog, and then 4 or 5 carrying the brand path. The wrapper's
 * caption, version and release flag come from the constructor, and its children come from brandMap
 * or from fragment.loadMenus.
 */
package com.fentelor.mds.fragment;

import android.os.Message;

import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.xml.model.Menu;

import java.util.List;

/**
 * Loads a brand's menu off the UI thread, reading brandMap first, and sends the result to the
 * handler as message 3, or as 4 or 5 on failure.
 */
class BrandMenuLoadThread extends Thread {
	final BrandListController controller;
	private String brandPath;
	private String caption;
	private int position;
	private String version;
	private boolean release;

	public BrandMenuLoadThread(BrandListController controller, String brandPath, String caption, int position,
			String version,boolean release) {
		this.controller = controller;
		this.brandPath = brandPath;
		this.caption = caption;
		this.position = position;
		this.version = version;
		this.release =release;
	}

	@Override
	public void run() {
		super.run();
		try {
			// Message 1 goes out even on a cache hit; on success the handler's code 3 branch sends
			// 2 to close the dialog.
			controller.handler.sendEmptyMessage(1);
			if (controller.fragment.brandMap != null
					&& controller.fragment.brandMap.containsKey(caption)) {
				List<Menu> temp = controller.fragment.brandMap
						.get(caption);
				// A cache hit skips loadMenus but still runs ProtocolUtil.loadConfig for this
				// brand path.
				ProtocolUtil.loadConfig(controller.context, brandPath);
				Message msg = new Message();
				Menu ml = new Menu();
				ml.setCaption(caption);
				ml.setVersion(version);
				ml.setRelease(release);
				// The cached list itself becomes the children, not a copy.
				ml.setChilds(temp);
				msg.obj = ml;
				msg.arg1 = position;
				msg.what = 3;
				controller.handler.sendMessage(msg);
				

			} else {
				List<Menu> httpDate = controller.fragment.loadMenus(brandPath);
				// A null result leads to message 5, a short toast, and an empty list leads to
				// message 4, the retry or limit dialog.
				if (httpDate == null || httpDate.size() == 0) {
					controller.handler.sendEmptyMessage(2);
					if (httpDate == null) {
						Message msg = new Message();
						msg.obj = brandPath;
						msg.what = 5;
						controller.handler.sendMessage(msg);
					} else if (httpDate.size() == 0) {
						Message msg = new Message();
						msg.obj = brandPath;
						msg.what = 4;
						controller.handler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					Menu ml = new Menu();
					ml.setCaption(caption);
					ml.setVersion(version);
					ml.setRelease(release);
					ml.setChilds(httpDate);
					msg.obj = ml;
					msg.arg1 = position;
					msg.what = 3;
					controller.handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			// Any exception is reported like an empty result: the dialog closes and message 4
			// follows.
			controller.handler.sendEmptyMessage(2);
			Message msg = new Message();
			msg.obj = brandPath;
			msg.what = 4;
			controller.handler.sendMessage(msg);
		}
	}
}
