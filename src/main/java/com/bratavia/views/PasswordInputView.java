/*
 * A numeric EditText that draws its own frame: an outer rectangle split into maxLength equal
 * boxes, with one filled dot per typed character. The digits are not drawn, because onDraw does
 * not call super. A LengthFilter caps input at maxLength (the passwordLength attribute, default
 * 6), the cursor is hidden and the selection is kept at the end. When the text reaches maxLength,
 * onTextChanged calls the finish listener, and getOriginText returns the typed text.
 */
package com.bratavia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bratavia.R;

/**
 * The pay-password field: one box per character and a dot for each typed digit; the digits
 * themselves are never drawn. Calls the finish listener once the input reaches the maximum length.
 */
public class PasswordInputView extends EditText {
    private int maxLength;
    private Paint borderPaint;
    private Paint dotPaint;
    private OnFinishListener onFinishListener;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PasswordInputView);
        // This value is both the LengthFilter limit and the number of boxes drawn.
        maxLength = a.getInt(R.styleable.PasswordInputView_passwordLength, 6);
        a.recycle();

        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters set from the layout, so maxLength is the only length
        // limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        float density = getResources().getDisplayMetrics().density;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.black9));
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(ContextCompat.getColor(context, R.color.black3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half its width keeps the border inside
        // the view: at density 3 the stroke is 3px and the rectangle starts 1.5px in.
        float half = borderPaint.getStrokeWidth() / 2;
        RectF rect = new RectF(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRect(rect, borderPaint);
        // A 300px-wide rectangle with 6 boxes gives 50px boxes, with dividers at 50, 100, 150, 200
        // and 250px, maxLength - 1 lines in all.
        float boxWidth = rect.width() / maxLength;
        for (int i = 1; i < maxLength; i++) {
            float x = rect.left + boxWidth * i;
            canvas.drawLine(x, rect.top, x, rect.bottom, borderPaint);
        }
        // The radius is an eighth of the box's smaller side: 50px-wide, 48px-high boxes give 6px
        // dots, each centred at (i + 0.5) box widths.
        float radius = Math.min(boxWidth, rect.height()) / 8;
        int length = getText().length();
        for (int i = 0; i < length; i++) {
            canvas.drawCircle(rect.left + boxWidth * (i + 0.5f), rect.centerY(), radius, dotPaint);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Typing and deleting always happen at the end, since the cursor is not shown.
        int end = getText() == null ? 0 : getText().length();
        // A tap or key move that puts the selection elsewhere is moved back to the end.
        if (selStart != end || selEnd != end) {
            setSelection(end);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also runs from the super constructor, before the listener can be set.
        if (onFinishListener != null && text.length() == maxLength) {
            onFinishListener.onPasswordFinished();
        }
    }

    public String getOriginText() {
        return getText().toString();
    }

    public int getMaxPasswordLength() {
        return maxLength;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onPasswordFinished();
    }
}
