/*
 * Reads a dialog's four inset dimensions from its style, falling back to default dimension
 * resources, and turns them into a left, top, right, bottom Rect, swapping start and end for
 * right-to-left layouts. createInsetDrawable wraps any drawable with such a Rect.
 */
package ui.dialog;

import com.google.android.material.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

import com.google.android.material.internal.p_2;

@SuppressWarnings("PrivateConstructorForUtilityClass")
public class DialogInsets {
    public static Rect insetsFromAttributes(Context context, int defStyleAttr, int defStyleRes) {
        TypedArray a = p_2.i(
                context,
                null,
                R.styleable.dialog,
                defStyleAttr,
                defStyleRes
        );

        // Start and end are read into left and right first; the swap below corrects them for
        // right-to-left layouts.
        int insetLeft = a.getDimensionPixelSize(
                R.styleable.dialogInsetStart,
                context.getResources().getDimensionPixelSize(R.dimen.defaultDialogInsetStart)
        );

        int insetTop = a.getDimensionPixelSize(
                R.styleable.dialogInsetTop,
                context.getResources().getDimensionPixelSize(R.dimen.defaultDialogInsetTop)
        );

        int insetRight = a.getDimensionPixelSize(
                R.styleable.dialogInsetEnd,
                context.getResources().getDimensionPixelSize(R.dimen.defaultDialogInsetEnd)
        );

        int insetBottom = a.getDimensionPixelSize(
                R.styleable.dialogInsetBottom,
                context.getResources().getDimensionPixelSize(R.dimen.defaultDialogInsetBottom)
        );

        // All four values are read before recycling, since the TypedArray can't be used
        // afterwards.
        a.recycle();

        // In right-to-left layouts the start edge is on the right, so start 24 and end 16 become
        // left 16 and right 24.
        if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
        {
            int temp = insetLeft;
            insetLeft = insetRight;
            insetRight = temp;
        }

        return new Rect(insetLeft, insetTop, insetRight, insetBottom);
    }

    public static InsetDrawable createInsetDrawable(Drawable drawable, Rect insets) {
        return new InsetDrawable(drawable, insets.left, insets.top, insets.right, insets.bottom);
    }
}
