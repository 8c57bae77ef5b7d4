/*
 * Wraps the drawer_screen layout, rooted in a FrameLayout, and holds its DrawerLayout plus two
 * child bindings built from nested views. bind looks up each required view by ID and passes the
 * two nested ones to their own binding classes' bind. If any view is missing, it throws naming the
 * first missing ID. inflate builds the tree and then calls bind.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lanriren.sms.mms.R;
import androidx.viewbinding.ViewBindings;

public final class DrawerScreenBinding {
    private final FrameLayout rootLayout;

    public final DrawerLayout drawerLayout;

    /**
     * Holds an AdBannerBinding, not a View. The navigation_content view is rebound by
     * AdBannerBinding.bind, and its children are reached through that object.
     */
    public final AdBannerBinding navigationContent;

    public final ItemDetailsBinding navigationMenu;

    private DrawerScreenBinding(FrameLayout rootLayout, DrawerLayout drawerLayout, AdBannerBinding navigationContent,
            ItemDetailsBinding navigationMenu) {
        this.rootLayout = rootLayout;
        this.drawerLayout = drawerLayout;
        this.navigationContent = navigationContent;
        this.navigationMenu = navigationMenu;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DrawerScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only resolves layout params; attaching is done below. A true attachToParent
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.drawer_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerScreenBinding bind(@NonNull View rootView) {
        // On a missing view, breaks out with its ID for the error message.
        int id;
        missingId: {
            id = R.id.drawer_layout;
            DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
            if (drawerLayout == null) {
                break missingId;
            }

            id = R.id.navigation_content;
            View navigationContent = ViewBindings.findChildViewById(rootView, id);
            // A null here breaks before AdBannerBinding.bind is reached, so the error names
            // navigation_content itself.
            if (navigationContent == null) {
                break missingId;
            }
            AdBannerBinding binding_navigationContent = AdBannerBinding.bind(navigationContent);

            id = R.id.navigation_menu;
            View navigationMenu = ViewBindings.findChildViewById(rootView, id);
            if (navigationMenu == null) {
                break missingId;
            }
            // Runs only after navigation_content was bound, so whatever either nested bind throws
            // surfaces in that order.
            ItemDetailsBinding binding_navigationMenu = ItemDetailsBinding.bind(navigationMenu);

            // The cast needs a FrameLayout root; any other root type throws ClassCastException
            // after all lookups succeed.
            return new DrawerScreenBinding((FrameLayout) rootView, drawerLayout, binding_navigationContent,
                    binding_navigationMenu);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
