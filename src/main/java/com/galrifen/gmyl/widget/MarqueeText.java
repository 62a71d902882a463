/*
 * Scrolls its text from right to left by shifting the canvas before TextView draws, and it
 * invalidates again after every frame.
 */
package com.galrifen.gmyl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {  
	 private float textWidth = 0.0f;  
	 private float viewWidth = 0.0f;  
	 private float offset = 0.0f;  
	 private float startX = 0.0f;  
	 private float endX = 0.0f;  
	 public boolean marqueeEnabled = true; 
	 private Paint paint = null;  
	 private String text = "";

	 public MarqueeText(Context context) {  
	  super(context);  
	  this.init();  
	 }   
     
	 public MarqueeText(Context context, AttributeSet a){
	  super(context, a);  
	  this.init();
	 }

	 public MarqueeText(Context context, AttributeSet a, int defStyle){
	  super(context, a, defStyle);
	  this.init();
	 }
   
	 public final void init() {
	  paint = getPaint();
	  text = getText().toString();
	  // The width is measured from the text present when init runs, and offset starts at that
	  // width.
	  textWidth = paint.measureText(text);
	  offset = textWidth;
	 }

	 public boolean isFocused() {
	  return true;  
	 }  
  
	 public void onDraw(Canvas c) {  
	  viewWidth = this.getWidth();
	  startX = viewWidth + textWidth;
	  endX = viewWidth + textWidth + textWidth;

	  // The shift is startX - offset, which runs from viewWidth down to -textWidth: with a 300 px
	  // view and 100 px of text it goes from 300 to -100 over 800 frames of 0.5 px, then wraps
	  // back.
	  c.translate(startX - offset, 0);
	  offset += 0.5;
	  if(offset > endX) offset = textWidth;
  
	  super.onDraw(c);
	  invalidate();
	 }     
}
