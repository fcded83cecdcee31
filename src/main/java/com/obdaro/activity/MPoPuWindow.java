/*
 * Bottom popup that picks an avatar source. The constructor inflates the popup and wires its three
 * buttons to onClick, which first dismisses the popup. The camera button reports CAMERA and the
 * file URI to the listener, then starts a capture with request code 1. The album button reports
 * PHONE and starts a pick with code 2. Cancel only closes the popup. The activity handles those
 * results and may then call onPhoto to ask for the crop with code 3.
 */
package com.obdaro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdaro.R;

import java.io.File;

/**
 * Avatar popup: take a photo (request 1), pick one from the album (request 2) or cancel; onPhoto
 * then asks for a square crop (request 3) whose bitmap comes back in the extra "data".
 */
public class MPoPuWindow extends PopupWindow implements View.OnClickListener {
	private Activity mActivity;
	/**
	 * Must be set before any button is tapped, because onClick calls it without a null check.
	 */
	private onGetTypeClckListener listener;

	public interface onGetTypeClckListener {
		void getType(PersonalCenterActivity.Type type);

		void getImgUri(Uri ImgUri, File file);
	}

	public MPoPuWindow(Context context, Activity activity) {
		this.mActivity = activity;
		View view = LayoutInflater.from(context).inflate(R.layout.activity_popu, null);
		view.findViewById(R.id.photo_take).setOnClickListener(this);
		view.findViewById(R.id.photo_album).setOnClickListener(this);
		view.findViewById(R.id.photo_cancel).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setOnGetTypeClckListener(onGetTypeClckListener listener) {
		this.listener = listener;
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.photo_take:
			// A fixed file in the root of external storage, so each capture overwrites the last
			// one. The listener gets the file before the camera starts, so the photo can be read
			// back from it when result 1 arrives.
			File file = new File(Environment.getExternalStorageDirectory(), "cameraPhoto.png");
			Uri uri = Uri.fromFile(file);
			listener.getType(PersonalCenterActivity.Type.CAMERA);
			listener.getImgUri(uri, file);
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			mActivity.startActivityForResult(camera, 1);
			break;
		case R.id.photo_album:
			listener.getType(PersonalCenterActivity.Type.PHONE);
			Intent album = new Intent(Intent.ACTION_PICK);
			album.setType("image/*");
			mActivity.startActivityForResult(album, 2);
			break;
		default:
			break;
		}
	}

	/** Asks for a square crop of the photo, width x height pixels, returned as a bitmap. */
	public void onPhoto(Uri uri, int width, int height) {
		Intent crop = new Intent("com.android.camera.action.CROP");
		crop.setDataAndType(uri, "image/*");
		crop.putExtra("crop", "true");
		crop.putExtra("aspectX", 1);
		crop.putExtra("aspectY", 1);
		crop.putExtra("outputX", width);
		crop.putExtra("outputY", height);
		crop.putExtra("return-data", true);
		mActivity.startActivityForResult(crop, 3);
	}
}
