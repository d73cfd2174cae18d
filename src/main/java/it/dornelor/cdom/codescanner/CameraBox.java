/*
 * Draws a green 10-pixel square outline centred on the view, with each side two-thirds of the
 * canvas height.
 */
package it.dornelor.cdom.codescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CameraBox extends View {
    private Paint paint = new Paint();

    public CameraBox(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(10);

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        // Both half sizes come from the height, so the box is square; e.g. a 1080x900 canvas gives
        // half size 300, so left 240, right 840, top 150, bottom 750.
        int rectHalfWidth  = (canvasHeight/3);
        int rectHalfHeight = (canvasHeight/3);

        int canvasHalfWidth = (canvasWidth/2);
        int canvasHalfHeight = (canvasHeight/2);

        int left = canvasHalfWidth - rectHalfWidth;
        int right = canvasHalfWidth + rectHalfWidth;
        int top = canvasHalfHeight - rectHalfHeight;
        int bottom = canvasHalfHeight + rectHalfHeight;

        canvas.drawRect(left, top, right, bottom, paint);
    }

}
