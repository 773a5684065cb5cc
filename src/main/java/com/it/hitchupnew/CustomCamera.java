package com.it.hitchupnew;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.FileOutputStream;

/**
 * Camera preview with a capture button. The photo is written as a JPEG to
 * MyPreferences.outputfile (set by the caller before it starts this screen for result 5), then
 * RESULT_OK is returned; Back returns RESULT_CANCELED.
 */
public class CustomCamera extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	Camera camera;
	SurfaceHolder holder;
	ProgressBar pbCapture;
	View ivCapture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_preview);

		SurfaceView surfaceView = new SurfaceView(this);
		((FrameLayout) findViewById(R.id.camera_preview)).addView(surfaceView);
		surfaceView.getHolder().addCallback(this);

		pbCapture = (ProgressBar) findViewById(R.id.pb_capture);
		pbCapture.setVisibility(View.GONE);
		ivCapture = findViewById(R.id.iv_capture);
		ivCapture.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			if (holder != null) {
				startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Device is not supported camera.", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_capture && camera != null) {
			ivCapture.setEnabled(false);
			pbCapture.setVisibility(View.VISIBLE);
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera c) {
					try {
						FileOutputStream fos = new FileOutputStream(MyPreferences.outputfile);
						fos.write(data);
						fos.close();
						setResult(RESULT_OK);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CustomCamera.this, "Sorry! Image not Captured. Please Try Again.", Toast.LENGTH_SHORT).show();
						setResult(RESULT_CANCELED);
					}
					finish();
				}
			});
		}
	}
}
