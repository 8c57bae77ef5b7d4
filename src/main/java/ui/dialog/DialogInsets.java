package ui.dialog;

import material.Dimens;
import material.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

import com.google.android.material.internal.p_2;

@SuppressWarnings("PrivateConstructorForUtilityClass")
public class DialogInsets {
    /**
     * Reads start, top, end and bottom insets from the dialog style, falling back to dimension
     * resources. Returns them as physical left, top, right and bottom pixels.
     */
    public static Rect insetsFromAttributes(Context context, int defStyleAttr, int defStyleRes) {
        TypedArray a = p_2.i(
                context,
                null,
                Styleables.dialog,
                defStyleAttr,
                defStyleRes
        );

        int insetLeft = a.getDimensionPixelSize(
                Styleables.dialogInsetStart,
                context.getResources().getDimensionPixelSize(Dimens.defaultDialogInsetStart)
        );

        int insetTop = a.getDimensionPixelSize(
                Styleables.dialogInsetTop,
                context.getResources().getDimensionPixelSize(Dimens.defaultDialogInsetTop)
        );

        int insetRight = a.getDimensionPixelSize(
                Styleables.dialogInsetEnd,
                context.getResources().getDimensionPixelSize(Dimens.defaultDialogInsetEnd)
        );

        int insetBottom = a.getDimensionPixelSize(
                Styleables.dialogInsetBottom,
                context.getResources().getDimensionPixelSize(Dimens.defaultDialogInsetBottom)
        );

        a.recycle();

        // In RTL, start and end become right and left. With start 24 and end 16, the Rect gets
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
