/*
 * All drawing happens in onDraw from the stored progress. setProgress clamps and stores the value,
 * then invalidates to ask for a redraw.
 */
package com.seltatix.anxinxueche.xueyuanduan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0 to 100) and shows it as a percentage.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		// Clamps to 0..100, so 150 stores 100 and -5 stores 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the width, and the oval is inset by the stroke. On a 200-pixel
		// view the stroke is 20, giving an oval from 20 to 180.
		float stroke = getWidth() / 10f;
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(30, 136, 229));
		// Starts at -90 degrees (twelve o'clock) and sweeps 3.6 degrees per point, so 25 draws a
		// quarter ring.
		canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getHeight() / 5f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
	}
}
