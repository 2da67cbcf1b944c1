/*
 * Starts the game through the shared base and walks the visible screen's view tree depth-first,
 * printing one line per view indented two more spaces per level. It then prints every call
 * recorded as sent to the game and the names of the registered native interfaces.
 */
package com.norrotra;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the app from the launcher intent, runs it until the game
 * screen is up and prints what that screen shows and what the game side has received.
 * Not a test of its own: surefire runs it only when named (-Dtest=StartApp).
 */
public class StartApp extends GameTestBase {

    @Test
    public void start() {
        MainActivity main = startGame();
        System.out.println("Screen: " + main.getClass().getName());
        print(main.getWindow().getDecorView(), "  ");
        System.out.println("Sent to the game:");
        // Each recorded call is a two-element {name, value} array, in the order it was sent.
        for (String[] call : game().sentToGame) {
            System.out.println("  " + call[0] + " " + call[1]);
        }
        System.out.println("Native interfaces: " + game().getExternalInterfaceNames());
    }

    /**
     * Recurses into every ViewGroup child, so nested layouts print under their parent; a view that
     * is neither TextView, ImageView nor group prints only its class name.
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // A positive id is looked up as the drawable's resource entry name; any other value
            // prints the word drawable.
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            line += " " + (id > 0 ? view.getResources().getResourceEntryName(id) : "drawable");
        }
        // Only this view's own visibility is checked, so children of an INVISIBLE or GONE group
        // print without the mark unless they are hidden too.
        System.out.println(line + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
