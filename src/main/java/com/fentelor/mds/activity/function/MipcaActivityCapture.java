/*
 * Runs a camera barcode scan screen. The camera opens once the preview surface exists, and a
 * CaptureActivityHandler drives decoding, with results arriving in handleDecode. On a result the
 * screen beeps and vibrates, returns the text and image to the caller through setResult, and
 * finishes. onResume either opens the camera at once or waits for surfaceCreated. onPause stops
 * the handler and closes the camera, so each resume builds a new handler. The hasSurface flag is
 * shared by the lifecycle and surface callbacks to decide when initCamera runs.
 */
package com.fentelor.mds.activity.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.fentelor.mds.R;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫描二维码的界面
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView; //自定义的取景器控件
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. onResume uses it to choose between
	 * opening the camera now and registering for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Handed to CaptureActivityHandler when it is created. onResume sets this and characterSet to
	 * null.
	 */
	private Vector decodeFormats;
	private String characterSet;//字符编码
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Beep volume on MediaPlayer's 0.0 to 1.0 scale, applied to both channels.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.camera);
	    // Runs in onCreate, before onResume and onPause call CameraManager.get().
	    CameraManager.init(getApplication());         
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view); //取景控件
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);//休眠计时工具
	}
	//取景view 的getter 方法
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}
	//解码 handler 的getter方法
	public Handler getHandler() {
		return handler;
	}
	//关闭休眠计时
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}
    //扫描结果处理
	public void handleDecode(Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();//通知声音和震动
		String resultString = obj.getText();
		// An empty decode text only shows a toast and sets no result, so the caller receives the
		// activity's default result, RESULT_CANCELED.
		if (resultString.equals("")) {
			Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		}else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);//解码结果
			bundle.putParcelable("bitmap", barcode);//解码图像
			resultIntent.putExtras(bundle);//软件包加载内容
			this.setResult(RESULT_OK, resultIntent);//设置返回结果
		}
		// Both branches end here, so the screen handles a single scan and then closes.
		MipcaActivityCapture.this.finish();//释放资源
	}
    //初始化相机
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			// If the driver fails to open with an I/O error, no decode handler is created and the
			// screen stays open with no scanning.
			return;
		} catch (RuntimeException e) {
			// A runtime failure opening the camera shows a notice whose button finishes the
			// activity through FinishOnClickListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.registered_notice));
			builder.setMessage(getString(R.string.old_device_info));
			builder.setPositiveButton(getString(R.string.ture), new FinishOnClickListener(this));
			builder.create().show();
			return;
		}
		// A handler is only created after the driver opened. onPause nulls it, so each resume gets
		// a fresh one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,characterSet);
		}
	}
	//重置
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Decoding is stopped before the camera is closed below. The reference is then dropped
			// so that initCamera builds a new handler.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface still exists, the camera opens now. Otherwise this activity waits as the
		// surface callback, and surfaceCreated opens it.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Needed for camera preview on Android versions before 3.0 and ignored on later ones.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn the beep off. Vibration stays on in every mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	} 

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera a second time for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
    //初始化提示音
	private void initBeepSound() {
		// The player is built once and kept across resumes. When the beep is off, no player is
		// created.
		if (playBeep && mediaPlayer == null) {
			// The volume keys on this screen then adjust the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On a load failure the player is dropped, and playBeepAndVibrate then skips the
				// sound.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			// Each start plays from the beginning because BeepCompletionListener rewinds the
			// player after every completion.
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);


}
