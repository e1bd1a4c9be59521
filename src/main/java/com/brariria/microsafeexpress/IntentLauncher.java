/*
 * Starts the activity of the given class from the given context using an explicit intent with no
 * extras or flags.
 */
package com.brariria.microsafeexpress;

import android.content.Context;
import android.content.Intent;

public class IntentLauncher {
    public static void launchActivity(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        context.startActivity(intent);
    }
}
