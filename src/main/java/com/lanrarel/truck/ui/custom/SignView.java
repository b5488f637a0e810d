/*
 * A drawing surface. Touch events add lines to one Path, and onDraw strokes that Path with a Paint
 * set up from the lineColor and lineWidth attributes. clearPath empties the Path. saveImageToFile
 * draws the same Path onto a bitmap of the view's size and writes it as a PNG.
 */
package com.lanrarel.truck.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanrarel.truck.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 签字板：随手指画线，可清除，可保存为png图片
 */
public class SignView extends View {
	private Paint paint;
	private Path path;

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attributes default to black and 5 pixels; recycle returns the TypedArray once both
		// are read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SignView);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(a.getColor(R.styleable.SignView_lineColor, Color.BLACK));
		paint.setStrokeWidth(a.getDimension(R.styleable.SignView_lineWidth, 5));
		a.recycle();
		path = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each touch-down starts a new sub-path with moveTo, so a new stroke is not joined to
			// the previous one.
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(event.getX(), event.getY());
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * 清除签字
	 */
	public void clearPath() {
		path.reset();
		invalidate();
	}

	/**
	 * 保存签字为 dir+name+".png"
	 */
	public boolean saveImageToFile(String dir, String name) {
		try {
			// The bitmap takes the view's current size, so before layout, when width or height is
			// 0, createBitmap throws and the method returns false. Unsigned areas stay transparent
			// in ARGB_8888.
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawPath(path, paint);
			new File(dir).mkdirs();
			// dir is joined to the name without a separator, so it must end with one; for example,
			// /x/sign/ and name a give /x/sign/a.png.
			FileOutputStream out = new FileOutputStream(dir + name + ".png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
