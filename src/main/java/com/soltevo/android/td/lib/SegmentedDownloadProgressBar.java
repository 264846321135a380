/*
 * A custom View that draws each ByteRange as a cyan bar across its width, using the range's
 * totalBytesRead as the whole. setSegments and showFullSegment request a redraw through
 * postInvalidate, which can be called from a non-UI thread.
 */
package com.soltevo.android.td.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class SegmentedDownloadProgressBar extends View {
	ArrayList segments;
	final Paint paint = new Paint();

	public SegmentedDownloadProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public SegmentedDownloadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public SegmentedDownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public SegmentedDownloadProgressBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initPaint();
	}

	private void initPaint() {
		paint.setColor(Color.CYAN);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (segments != null) {

			for (ByteRange item : (ArrayList<ByteRange>) segments) {
				if (item.totalBytesRead != 0) {
					// The double cast keeps the fraction, e.g. startBytes 25, endBytes 75,
					// totalBytesRead 100 and width 400 draw from 100 to 300. Ranges whose total is
					// 0 are skipped, so there is no division by zero.
					int s1 = (int) (((double) item.startBytes / item.totalBytesRead) * getWidth());
					int s2 = (int) (((double) item.endBytes / item.totalBytesRead) * getWidth());
					canvas.drawRect(s1, 0, s2, getHeight(), paint);
				}
			}
		}
	}

	/**
	 * No redraw is requested, so the old bars stay until the next draw.
	 */
	public void clearSegments() {
		segments = new ArrayList();
	}

	public void showFullSegment() {
		segments = new ArrayList();
		segments.add(new ByteRange(0, 100, 100));
		postInvalidate();

	}

	/**
	 * The list is kept by reference, so later changes to it appear on the next draw.
	 */
	public void setSegments(ArrayList segments) {
		this.segments = segments;
		postInvalidate();
	}
}
