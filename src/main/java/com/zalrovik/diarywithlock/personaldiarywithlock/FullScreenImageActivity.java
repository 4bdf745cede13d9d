/*
 * Shows the image stored at a note's path full screen with pinch zoom. If the path is empty,
 * nothing is loaded and no zoom handler is attached. If the file is missing, the zoom handler is
 * still attached to the empty view.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalrovik.diarywithlock.personaldiarywithlock.imagezoom.ImageAttacher;

import java.io.File;

public class FullScreenImageActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView fullImage;
	private ImageButton backIB;
	private File smallImageFile;
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreen_image_activity);
		fullImage = (ImageView) findViewById(R.id.full_image);
		backIB = (ImageButton) findViewById(R.id.back_ib);
		backIB.setOnClickListener(this);
		// Assumes the launching intent has extras holding the path.
		imagePath = getIntent().getExtras().getString(
				getString(R.string.notes_path_key));
		if (!imagePath.equals("")) {
			smallImageFile = new File(imagePath);
			if (smallImageFile.exists()) {
				// Decodes the file at full size, without sampling.
				Bitmap bitmap = BitmapFactory.decodeFile(smallImageFile.getAbsolutePath());
				fullImage.setImageBitmap(bitmap);
			}
			usingSimpleImage(fullImage);
		}
	}
	
	
	public void usingSimpleImage(ImageView imageView) {
		ImageAttacher mAttacher = new ImageAttacher(imageView);
		
		// These are static fields, so the limits of 2x and 0.5x are set on the class, not only on
		// this attacher.
		ImageAttacher.MAX_ZOOM = 2.0f;
		ImageAttacher.MIN_ZOOM = 0.5f;
		
        // Both listeners have empty bodies, so matrix changes and taps do nothing here.
        mAttacher.setOnMatrixChangeListener(new ImageAttacher.OnMatrixChangedListener() {
			
			@Override
			public void onMatrixChanged(RectF rect) {
			}
		});
		
        mAttacher.setOnPhotoTapListener(new ImageAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
