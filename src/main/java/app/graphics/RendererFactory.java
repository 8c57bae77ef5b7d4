/*
 * Builds a new Android HardwareRenderer on every call, with no shared state.
 */
package app.graphics;

import android.graphics.HardwareRenderer;

public final class RendererFactory {
    public static HardwareRenderer createRenderer() {
        return new HardwareRenderer();
    }
}
