/*
 * Draws a horizontal range selector whose two thumbs are kept as fractions 0..1 of the span
 * between the absolute minimum and maximum. A touch picks the nearer thumb and moves it without
 * letting it pass the other; the view then redraws and reports the selected values.
 * normalizedToValue converts those fractions back into the type of the minimum, Integer or Double.
 * The setters take values of that type and clamp them the same way.
 */
package com.it.hitchupnew.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs picking a range between an absolute minimum and maximum. The thumbs are
 * dragged by touch; the listener hears the selected values while they move.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final T absoluteMinValue;
	private final double absoluteMinValuePrim, absoluteMaxValuePrim;
	// Thumb positions as fractions 0..1 of the range.
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private final float lineHeight;
	private int pressedThumb = 0; // 0 none, 1 min, 2 max
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		absoluteMinValuePrim = absoluteMinValue.doubleValue();
		absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp: with density 2, the thumb radius is 24 px and the track 8 px high.
		thumbRadius = 12 * density;
		lineHeight = 4 * density;
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	private T getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	private T getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	public void setSelectedMinValue(T value) {
		// The value is first held at or below the max thumb, then clamped into 0..1; with bounds 0
		// and 100 and the max thumb at 0.5, setting 80 gives 0.5.
		normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(valueToNormalized(value), normalizedMaxValue)));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue)));
		invalidate();
	}

	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		// Linear map: with bounds 18 and 60, the fraction 0.5 gives 39. Integer bounds round the
		// result; any other type yields a Double, which the unchecked cast hands back as T.
		double v = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);
		Number n;
		if (absoluteMinValue instanceof Integer) {
			n = Integer.valueOf((int) Math.round(v));
		} else {
			n = Double.valueOf(v);
		}
		return (T) n;
	}

	private double valueToNormalized(T value) {
		// A zero span would divide by zero, so with equal bounds every value maps to the left end.
		if (absoluteMaxValuePrim == absoluteMinValuePrim) {
			return 0d;
		}
		return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
	}

	private float normalizedToScreen(double normalized) {
		// Thumb centres are inset by the radius so both circles stay inside the view; width 200
		// and radius 12 put 0.5 at 12 + 0.5 * 176 = 100.
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double screenToNormalized(float x) {
		int width = getWidth();
		// A view no wider than both thumbs has no track to map a touch onto.
		if (width <= 2 * thumbRadius) {
			return 0d;
		}
		double result = (x - thumbRadius) / (width - 2 * thumbRadius);
		return Math.min(1d, Math.max(0d, result));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is 200 dp unless the parent gives a size; height fits the thumbs plus 2 px unless
		// the parent sets it exactly.
		int width = (int) (200 * getResources().getDisplayMetrics().density);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int height = (int) (2 * thumbRadius + 2);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		// Drawn in this order: the grey track, then the blue selected segment, then the white
		// thumbs outlined in grey on top.
		canvas.drawRect(thumbRadius, cy - lineHeight / 2, getWidth() - thumbRadius, cy + lineHeight / 2, paint);
		float minX = normalizedToScreen(normalizedMinValue);
		float maxX = normalizedToScreen(normalizedMaxValue);
		paint.setColor(Color.rgb(51, 181, 229));
		canvas.drawRect(minX, cy - lineHeight / 2, maxX, cy + lineHeight / 2, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(minX, cy, thumbRadius, paint);
		canvas.drawCircle(maxX, cy, thumbRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(minX, cy, thumbRadius, paint);
		canvas.drawCircle(maxX, cy, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken; with both on one spot, the side the finger is on decides.
			float dMin = Math.abs(x - normalizedToScreen(normalizedMinValue));
			float dMax = Math.abs(x - normalizedToScreen(normalizedMaxValue));
			// With both thumbs at x 100, a touch at 90 takes the min thumb and a touch at 110
			// takes the max thumb, so the pair can be pulled apart either way.
			if (dMin < dMax || (dMin == dMax && x < normalizedToScreen(normalizedMinValue))) {
				pressedThumb = 1;
			} else {
				pressedThumb = 2;
			}
			setPressed(true);
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			trackTouchEvent(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != 0) {
				trackTouchEvent(x);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pressedThumb != 0) {
				trackTouchEvent(x);
			}
			pressedThumb = 0;
			setPressed(false);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void trackTouchEvent(float x) {
		double normalized = screenToNormalized(x);
		if (pressedThumb == 1) {
			// Each thumb stops at the other, so the min never exceeds the max.
			normalizedMinValue = Math.min(normalized, normalizedMaxValue);
		} else if (pressedThumb == 2) {
			normalizedMaxValue = Math.max(normalized, normalizedMinValue);
		}
		invalidate();
		// The listener hears every movement, including the last one on release.
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
	}
}
