/*
 * Rewinds the beep player to its start whenever playback completes, so the next scan can replay it
 * from the beginning.
 */
package com.fentelor.mds.activity.function;

import android.media.MediaPlayer;

final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

	final MipcaActivityCapture capture;

	BeepCompletionListener(MipcaActivityCapture capture) {
		this.capture = capture;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
