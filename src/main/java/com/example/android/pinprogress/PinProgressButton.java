/*
 * Draws a round progress indicator as a compound button: a filled circle, a pie wedge for progress
 * over max, and a shadow drawable on top, all centred in the view. The defaults for max (100),
 * progress (0) and the two colors come from resources, and XML attributes can override them. The
 * shadow's intrinsic width sets the preferred size, and SavedState keeps max and progress across
 * configuration changes.
 */
package com.example.android.pinprogress;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.live.admobcleaner.R;

/**
 * A compound button that draws a progress pie.
 */
public class PinProgressButton extends CompoundButton {

    private int max;
    private int progress;
    private Paint progressPaint;
    /**
     * Drawn last, over the pie; its intrinsic width also serves as the view's preferred width and
     * height.
     */
    private Drawable shadow;
    private Paint circlePaint;
    /**
     * Pixel diameter of the circle and the pie, read from a dimension resource.
     */
    private int innerSize;
    private int shadowSize;

    private RectF innerBounds = new RectF();
    private Rect shadowBounds = new Rect();

    public PinProgressButton(Context context) {
        super(context);
        // All three constructors call init(), which must run before any drawing because it creates
        // the paints and the shadow.
        init(context, null, 0);
    }

    public PinProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PinProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        max = 100;
        progress = 0;

        Resources res = getResources();

        int circleColor = res.getColor(R.color.pin_progress_default_circle_color);
        int progressColor = res.getColor(R.color.pin_progress_default_progress_color);


        if (attrs != null) {
            // Attribute values take priority over the resource defaults, and the TypedArray is
            // recycled after reading.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PinProgressButton, defStyleAttr, 0);
            max = typedArray.getInteger(R.styleable.PinProgressButton_max, max);
            progress = typedArray.getInteger(R.styleable.PinProgressButton_progress, progress);
            circleColor = typedArray.getColor(R.styleable.PinProgressButton_circleColor, circleColor);
            progressColor = typedArray.getColor(R.styleable.PinProgressButton_progressColor, progressColor);

            typedArray.recycle();
        }

        shadow = res.getDrawable(R.drawable.pin_progress_shadow);
        // Setting the view as callback lets the drawable ask this view to redraw.
        shadow.setCallback(this);
        shadowSize = shadow.getIntrinsicWidth();

        innerSize = res.getDimensionPixelSize(R.dimen.pin_progress_inner_size);

        circlePaint = new Paint();
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
    }
    
    /**
     * Changes only the wedge color; the new color appears on the next draw.
     */
    public void setC(int c) {
        if(progressPaint != null) {
            progressPaint.setColor(c);
        }
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // No range check is done, and max is later used as a divisor, so it must not be zero.
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // go with minimum size
        widthMeasureSpec = resolveSize(shadowSize, widthMeasureSpec);
        heightMeasureSpec = resolveSize(shadowSize, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed or checked state is passed on so a stateful shadow can change along with the
        // button.
        if (shadow.isStateful()) {
            shadow.setState(getDrawableState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        shadowBounds.set(0, 0, shadowSize, shadowSize);
        // Centres the shadow; integer division drops the half pixel on odd differences, so a width
        // of 51 with a shadow of 40 gives an offset of 5.
        shadowBounds.offset((getWidth() - shadowSize) / 2, (getHeight() - shadowSize) / 2);
        // The circle's box grows by half a pixel on each side, so its diameter is innerSize + 1.
        innerBounds.set(0 - 0.5f, 0 - 0.5f, innerSize + 0.5f, innerSize + 0.5f);
        innerBounds.offset((getWidth() - innerSize) / 2, (getHeight() - innerSize) / 2);

        // draw circle
        canvas.drawArc(innerBounds, 0, 360, true, circlePaint);

        // Integer math: progress 25 of 100 gives 90 degrees, 1 of 3 gives 120, and a progress
        // above max gives a sweep over 360.
        int sweep = progress * 360 / max;

        // draw progress
        canvas.drawArc(innerBounds, -90, sweep, true, progressPaint);

        // draw shadow
        shadow.setBounds(shadowBounds);
        shadow.draw(canvas);
    }

    public static class SavedState extends BaseSavedState {

        private int max;
        private int progress;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // The read order must match writeToParcel: progress first, then max.
            progress = in.readInt();
            max = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
            out.writeInt(max);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Force our ancestor class to save its state
        Parcelable superState = super.onSaveInstanceState();
        // With saving disabled, only the parent's state is returned, so max and progress fall back
        // to the values set in init().
        if (isSaveEnabled()) {
            SavedState ss = new SavedState(superState);
            ss.max = max;
            ss.progress = progress;
            return ss;
        } else {
            return superState;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state not made by this class goes straight to the parent.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        max = ss.max;
        progress = ss.progress;
    }
}
