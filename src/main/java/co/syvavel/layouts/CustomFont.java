/*
 * Walks a view tree depth-first and sets one typeface on every TextView it finds. The font is
 * loaded once and shared by all views.
 */
package co.syvavel.layouts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies a font from the assets to every TextView (and subclass, e.g. Button) under a root view.
 */
public class CustomFont {

    public static void applyFont(Context context, View root, String assetPath) {
        applyFont(root, Typeface.createFromAsset(context.getAssets(), assetPath));
    }

    private static void applyFont(View view, Typeface typeface) {
        // A missing root (no view with the given id) is left alone.
        if (view instanceof ViewGroup) {
            // Groups are only descended into, never styled themselves; a leaf that is neither a
            // ViewGroup nor a TextView is skipped.
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i), typeface);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }
}
