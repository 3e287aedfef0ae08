/*
 * Handles a choice in the avatar dialog by starting a camera or gallery activity for a result on
 * the owning PersonalActivity, which tells the two apart by request code.
 */
package com.fentelor.mds.activity.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/** Avatar picker item: 0 takes a photo into avatarFile (result 1), 1 picks from the album (result 2). */
class AvatarOptionListener implements DialogInterface.OnClickListener {
	final PersonalActivity activity;

	AvatarOptionListener(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any index other than 0 takes the album branch.
		if (which == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to avatarFile rather than returning it in the
			// result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.avatarFile));
			activity.startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, 2);
		}
	}
}
