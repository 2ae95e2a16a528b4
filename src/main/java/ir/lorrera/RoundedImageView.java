package ir.lorrera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * ImageView whose helper crops a picture into a circle, as the avatar is shown.
 */
public class RoundedImageView extends ImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	/**
	 * Scales bmp to a square of side 2 * radius and keeps only the circle inside it.
	 */
	public Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
		int side = radius * 2;
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, side, side, false);
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect rect = new Rect(0, 0, side, side);
		canvas.drawBitmap(scaled, rect, rect, paint);
		return output;
	}
}
