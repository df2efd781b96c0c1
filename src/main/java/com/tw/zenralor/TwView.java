/*
 * Custom view whose white background color is replaced by a sky background resource, and which
 * centers the main drawable at its intrinsic size on every draw.
 */
package com.tw.zenralor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TwView extends View {
	Drawable imgMain, imgLogo;
	int ix, iy;
	int imgMainWidth, imgMainHeight;
	int imgLogoWidth, imgLogoHeight;

	public TwView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(Color.WHITE);
		this.setBackgroundResource(R.drawable.bg_sky);
		imgMain = getResources().getDrawable(R.drawable.main);
	}

	protected void onDraw(Canvas canvas) {
		imgMainWidth = imgMain.getIntrinsicWidth();
		imgMainHeight = imgMain.getIntrinsicHeight();
		// Integer centering: a 300-pixel-wide view with a 400-pixel image gives ix = -50, so the
		// image overflows equally on both sides.
		ix = (getWidth() - imgMainWidth) / 2;
		iy = (getHeight() - imgMainHeight) / 2;
		imgMain.setBounds(ix, iy, ix + imgMainWidth, iy + imgMainHeight);
		imgMain.draw(canvas);

		super.onDraw(canvas);
	}
	
}
