/*
 * Stand-in for an on-screen message library that no registry here serves, under the name the app
 * calls. A message is built by static calls: a(Context, null) begins it, a(d) its kind, a(String)
 * its text, a(b_2, int) how long it shows, a(boolean) a flag, a(a_2) where on screen; a() shows it,
 * here as an android.widget.Toast.
 */
package com.a.a;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class c {

    private static Context context;
    private static String text;
    private static int milliseconds;
    private static int gravity;

    public static void a(Context messageContext, Object parent) {
        context = messageContext;
        text = "";
        milliseconds = 0;
        gravity = Gravity.BOTTOM;
    }

    public static void a(d kind) {
    }

    public static void a(String messageText) {
        text = messageText;
    }

    // CUSTOM: the milliseconds given. A Toast knows only its short and long lengths.
    public static void a(b_2 length, int duration) {
        milliseconds = duration;
    }

    public static void a(boolean flag) {
    }

    public static void a(a_2 position) {
        gravity = Gravity.CENTER;
    }

    public static void a() {
        Toast toast = Toast.makeText(context, text, milliseconds > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
