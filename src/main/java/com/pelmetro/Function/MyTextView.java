/*
 * Scrolls one string leftward by drawing it directly in onDraw, without calling TextView's own
 * drawing. initText must run first to set the paint, string, text width and view width.
 * startScroll then triggers a redraw, and each onDraw moves the text half a pixel and invalidates
 * again until the end point is reached.
 */
package com.pelmetro.Function;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

public class MyTextView extends TextView{
	public final static String TAG = MyTextView.class.getSimpleName();
	// set to 1 once the text has scrolled through; stops further drawing
	public static int finish=0;
	private String text = "";
    private float textX = 0.0f;
    private float textY = 0.0f;
    private float textLength = 0.0f;
    private float viewWidth = 0.0f;
    private Paint paint = null;


    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initText(WindowManager wm, String showtext) {

        this.paint = this.getPaint();
        this.paint.setColor(Color.LTGRAY);
        this.text = showtext;
        this.textLength = this.paint.measureText(this.text);
        // Before layout getWidth() returns 0, so the display width is used instead.
        this.viewWidth = this.getWidth();
        if (viewWidth == 0) {
        	if (wm != null) {
                Display display = wm.getDefaultDisplay();
                viewWidth = display.getWidth();
            }
        }
        textX = 1;
        textY =  + getPaddingTop() + this.getTextSize()+5;
    }

    public void startScroll() {

    	this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // finish is static, so once one view finishes, every instance stops drawing.
        if (finish == 0) {


          canvas.drawText(text, -textX, textY, paint);

          textX += 0.5;

          // Stops once the text's end sits 30 px inside the right edge: with textLength 600 and
          // viewWidth 480, that happens when textX passes 150. Text narrower than the view stops
          // after one frame.
          if (textX > textLength-viewWidth+30) {
                textX = 0;
                finish=1;
            } else {
              this.invalidate();
          }
        }
    }

}
