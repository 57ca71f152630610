/*
 * A text span that reports the normal width of its characters but draws them shifted by an
 * adjustable x and y offset. Because the offsets only affect drawing, surrounding text is laid out
 * as if the span were unshifted.
 */
package com.galmenia.sleep.soft.music.sounds.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * 允许自定义偏移位置
 */
public class OffsetReplacementSpan extends ReplacementSpan{
  private float xOffset;
  private float yOffset;

  public OffsetReplacementSpan() {
    // Both offsets start at zero, so an untouched span draws its text exactly where plain text
    // would be.
    xOffset = 0;
    yOffset = 0;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    // Get the width of the text
    return (int)paint.measureText(text, start, end);
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {


    // Draw the text shifted by the offsets
    canvas.drawText(text, start, end, x + xOffset, y + yOffset, paint);
  }

  public void setXOffset(float xOffset) {
    this.xOffset = xOffset;
  }

  public void setYOffset(float yOffset) {
    this.yOffset = yOffset;
  }
}
