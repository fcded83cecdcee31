/*
 * Draws the image as a circle whose diameter is the smaller of the view's width and height,
 * centred in the view. onDraw uses the drawable's own bitmap when it has one. Otherwise it renders
 * the drawable into a square bitmap. It then fills the circle with a clamped bitmap shader.
 */
package com.obdaro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that shows its image as a circle. */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int size = Math.min(getWidth(), getHeight());
		if (drawable == null || size == 0) {
			return;
		}
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Drawables without a bitmap, such as a colour, are rendered at size x size.
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, size, size);
			drawable.draw(new Canvas(bitmap));
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Scales the bitmap's shorter side to the diameter. For example, a 200x300 bitmap in a
		// view whose smaller side is 100 pixels is scaled by 0.5.
		float scale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		matrix.setScale(scale, scale);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
	}
}
