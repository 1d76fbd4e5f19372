package com.teltatra.chungju_client.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts.
 */
public class Utils {

    /**
     * A toast of the text for duration (Toast.LENGTH_SHORT or LENGTH_LONG). Does nothing without a
     * context.
     */
    public static void customToast(Context context, String text, int duration) {
        if (context == null) return;
        Toast.makeText(context, text, duration).show();
    }

    /**
     * The same toast, shown in the middle of the screen.
     */
    public static void customViewToast(Context context, String text, int duration) {
        if (context == null) return;
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
