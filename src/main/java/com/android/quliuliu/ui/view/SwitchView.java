/*
 * Draws a pill-shaped two-state switch and flips it on a finger lift. The lift goes through
 * performClick, which changes the state, redraws and reports 1 or 0 to the listener. setStatus
 * sets the state from code without the listener.
 */
package com.android.quliuliu.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-state switch: a tap flips it and tells the listener (1 on, 0 off).
 */
public class SwitchView extends View {

	public interface OnSwitchChangedListener {
		void onSwitchChanged(SwitchView view, int status);
	}

	private static final int COLOR_ON = Color.rgb(0x4c, 0xd9, 0x64);

	private static final int COLOR_OFF = Color.rgb(0xcc, 0xcc, 0xcc);

	private boolean status;

	private OnSwitchChangedListener listener;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private RectF rect = new RectF();

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	// sets the state without calling the listener
	public void setStatus(boolean status) {
		this.status = status;
		invalidate();
	}

	public boolean getStatus() {
		return status;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every event is consumed so the view receives the whole gesture; only the up toggles,
			// whether or not the finger is still over the view.
			return true;
		case MotionEvent.ACTION_UP:
			performClick();
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		// The state changes before the listener runs, so the listener always sees the new value.
		status = !status;
		invalidate();
		if (listener != null) {
			listener.onSwitchChanged(this, status ? 1 : 0);
		}
		// The super call also runs any OnClickListener set on the view, after the switch listener.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 x 28 dp; resolveSize keeps an exact size from the parent and caps the
		// request at an at-most limit.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Half the height makes the ends fully round: at 100 x 56 px the radius is 28, the knob
		// radius 26, and the knob centre 72 when on or 28 when off.
		float radius = h / 2f;
		paint.setColor(status ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		float knob = radius - 2;
		float cx = status ? w - radius : radius;
		canvas.drawCircle(cx, radius, knob, paint);
	}
}
