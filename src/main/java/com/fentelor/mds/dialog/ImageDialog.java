/*
 * Shows an AlertDialog that displays an image loaded from a file path, with a positive and a
 * negative button that both dismiss it.
 */
package com.fentelor.mds.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageDialog {
	private ImageView imageView;
	private Activity activity;
	/**
	 * Package-visible so both button listeners can dismiss it; assigned in show3().
	 */
	AlertDialog dialog;
	private String imagePath;

	public ImageDialog(Activity activity, String imagePath) {
		this.activity = activity;
		this.imagePath = imagePath;
	}

	public AlertDialog show3() {
		final LinearLayout autoAnalyseLayout = (LinearLayout) activity.getLayoutInflater().inflate(com.fentelor.mds.R.layout.image_dialog, null);
		imageView = (ImageView) autoAnalyseLayout.findViewById(com.fentelor.mds.R.id.image_dialog_view);
		String imagePathNew;
		// Backslashes become forward slashes before decoding; a null or empty path leaves the
		// image view with no bitmap.
		if (imagePath != null && !imagePath.equals("")) {
			imagePathNew = imagePath.replace("\\", "/");
			imageView.setImageBitmap(BitmapFactory.decodeFile(imagePathNew));
		}
		// Both button labels are empty strings, and each listener only dismisses the dialog.
		dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(com.fentelor.mds.R.string.image_dialog_title)).setView(autoAnalyseLayout)
				.setPositiveButton("", new ImageOkListener(this)).setNegativeButton("", new ImageCancelListener(this))
				.show();
		return dialog;

	}
}
