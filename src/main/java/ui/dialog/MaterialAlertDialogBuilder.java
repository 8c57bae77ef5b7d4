/*
 * Builds AppCompat alert dialogs styled from Material dialog theme attributes. The constructor
 * wraps the given context in the dialog theme overlay, reads the dialog insets and background
 * color, and prepares a shape drawable as the background. On API 28 and newer it also rounds that
 * drawable's corners from the platform dialogCornerRadius. The overrides return this builder's own
 * type so chained calls keep working. When a dialog is created, the prepared background gets the
 * window's elevation, is wrapped with the insets and set on the window, and a touch listener built
 * with the same insets is attached to the decor view.
 */
package ui.dialog;

import com.google.android.material.R;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import attrs.AttributeResolver;

import color.ColorResolver;

import shape.ShapeBackgroundDrawable;

import theme.ThemeOverlay;

import view.ViewHelper;

public class MaterialAlertDialogBuilder extends AlertDialog.Builder {
    @AttrRes
    private static final int defStyleAttr = R.attr.dialogStyle;
    @StyleRes
    private static final int defStyleRes = R.style.defaultDialog;
    @AttrRes
    private static final int overlayThemeAttr = R.attr.dialogThemeOverlay;
    /**
     * Insets in pixels, already resolved for layout direction. The same Rect goes to both the
     * background drawable and the touch listener, so the two stay in step.
     */
    private final Rect insets;
    /**
     * Created once in the constructor and installed on the window of each dialog built from this
     * builder.
     */
    private Drawable background;

    public MaterialAlertDialogBuilder(@NonNull Context context) {
        // A theme of 0 lets resolveTheme fall back to the overlay named by the context's
        // dialogThemeOverlay attribute.
        this(context, 0);
    }

    public MaterialAlertDialogBuilder(@NonNull Context context, @StyleRes int themeResId) {
        // wrapContext and resolveTheme are static because no instance method may run before the
        // super call. Both read the caller's original context.
        super(wrapContext(context), resolveTheme(context, themeResId));

        // This is the themed context held by the superclass; all later attribute lookups use it so
        // that the overlay applies.
        Context dialogContext = getContext();

        Resources.Theme theme = dialogContext.getTheme();

        final int defStyleAttr = MaterialAlertDialogBuilder.defStyleAttr;
        @StyleRes final int defStyleRes = MaterialAlertDialogBuilder.defStyleRes;

        insets = DialogInsets.insetsFromAttributes(dialogContext, defStyleAttr, defStyleRes);

        @ColorInt int dialogBackgroundColor = ColorResolver.getColor(dialogContext, R.attr.backgroundColor, getClass().getCanonicalName());

        TypedArray a = dialogContext.obtainStyledAttributes(null, R.styleable.dialog, defStyleAttr, defStyleRes);
        // A color set on the dialog style itself wins; otherwise the theme's backgroundColor is
        // used.
        int backgroundColor = a.getColor(R.styleable.dialogBackgroundColor, dialogBackgroundColor);
        // Recycled right after the single read, so the TypedArray must not be used past this
        // point.
        a.recycle();

        ShapeBackgroundDrawable materialShapeDrawable = new ShapeBackgroundDrawable(dialogContext, null, defStyleAttr, defStyleRes);
        materialShapeDrawable.initialize(dialogContext);
        materialShapeDrawable.setFillColor(ColorStateList.valueOf(backgroundColor));

        // android.R.attr.dialogCornerRadius exists only from API 28 (P), so older devices keep the
        // corners the shape drawable got from the style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TypedValue dialogCornerRadius = new TypedValue();
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, dialogCornerRadius, true);
            final float dialogCornerRadiusPx = dialogCornerRadius.getDimension(getContext().getResources().getDisplayMetrics());
            // Applied only when the attribute resolved to a dimension of zero or more. An unset
            // attribute or another value type leaves the corners unchanged.
            if (dialogCornerRadius.type == TypedValue.TYPE_DIMENSION && dialogCornerRadiusPx >= 0) {
                materialShapeDrawable.setCornerRadius(dialogCornerRadiusPx);
            }
        }

        background = materialShapeDrawable;
    }

    private static Context wrapContext(Context context) {
        // An overlay id of 0 means the theme sets no dialogThemeOverlay, so only the style-based
        // wrap applies.
        int overlay = resolveOverlayTheme(context);
        Context wrapped = ThemeOverlay.wrap(context, null, defStyleAttr, defStyleRes);
        if (overlay == 0) {
            return wrapped;
        }
        return new ContextThemeWrapper(wrapped, overlay);
    }

    @StyleRes
    private static int resolveOverlayTheme(Context context) {
        TypedValue overlay = AttributeResolver.resolve(context, overlayThemeAttr);
        // data holds the resolved style resource id; an unresolved attribute gives 0.
        return overlay == null ? 0 : overlay.data;
    }

    @StyleRes
    private static int resolveTheme(Context context, @StyleRes int themeResId) {
        // An explicit theme id wins. Otherwise the same overlay that wrapContext applies is
        // passed, so the context and the superclass theme both point at it.
        return themeResId == 0 ? resolveOverlayTheme(context) : themeResId;
    }

    @NonNull
    public MaterialAlertDialogBuilder setTitleResource(int titleResId) {
        return (MaterialAlertDialogBuilder) super.f(titleResId);
    }

    @NonNull
    @Override
    public MaterialAlertDialogBuilder d(@NonNull View customTitleView) {
        return (MaterialAlertDialogBuilder) super.d(customTitleView);
    }

    @NonNull
    @Override
    public MaterialAlertDialogBuilder setIcon(@Nullable Drawable icon) {
        // The cast relies on the superclass setter returning this same builder, as
        // AlertDialog.Builder setters do.
        return (MaterialAlertDialogBuilder) super.setIcon(icon);
    }

    @NonNull
    @Override
    public MaterialAlertDialogBuilder g(@Nullable CharSequence message) {
        return (MaterialAlertDialogBuilder) super.g(message);
    }

    @NonNull
    @Override
    public MaterialAlertDialogBuilder i(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.i(text, listener);
    }

    @NonNull
    @Override
    public MaterialAlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        return (MaterialAlertDialogBuilder) super.setOnKeyListener(onKeyListener);
    }

    @NonNull
    public MaterialAlertDialogBuilder setButtonResource(int resId, DialogInterface.OnClickListener onclickListener) {
        return (MaterialAlertDialogBuilder) super.k(resId, onclickListener);
    }

    @NonNull
    @Override
    public MaterialAlertDialogBuilder l(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.l(text, listener);
    }

    @NonNull
    @Override
    public MaterialAlertDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setSingleChoiceItems(adapter, checkedItem, listener);
    }

    @NonNull
    @Override
    public MaterialAlertDialogBuilder setSingleChoiceItems(@NonNull CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setSingleChoiceItems(items, checkedItem, listener);
    }

    @NonNull
    @Override
    public MaterialAlertDialogBuilder setAdapter(@NonNull ListAdapter adapter, @NonNull DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setAdapter(adapter, listener);
    }

    @NonNull
    @Override
    public MaterialAlertDialogBuilder o(@NonNull CharSequence title) {
        return (MaterialAlertDialogBuilder) super.o(title);
    }

    @NonNull
    @Override
    public MaterialAlertDialogBuilder p(@Nullable View view) {
        return (MaterialAlertDialogBuilder) super.p(view);
    }

    @NonNull
    @Override
    public MaterialAlertDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setMultiChoiceItems(items, checkedItems, listener);
    }

    @NonNull
    @Override
    public AlertDialog a() {
        // The superclass builds the dialog first; the window and decor view used below come from
        // it.
        AlertDialog dialog = super.a();

        Window window = dialog.getWindow();
        View dialogView = window.getDecorView();
        // For the drawable made in the constructor this check always passes. The elevation is read
        // from the decor view at the moment the dialog is built.
        if (background instanceof ShapeBackgroundDrawable) {
            ((ShapeBackgroundDrawable) background).setElevation(ViewHelper.getElevation(dialogView));
        }
        // InsetDrawable draws the background inside the inset margins, so the visible dialog
        // surface sits inset from the window edges by those amounts.
        Drawable insetDrawable = DialogInsets.createInsetDrawable(background, insets);
        window.setBackgroundDrawable(insetDrawable);
        // The listener receives the same dialog and insets as the background, so any change to the
        // insets reaches both.
        dialogView.setOnTouchListener(new InsetTouchListener(dialog, insets));

        return dialog;
    }
}
