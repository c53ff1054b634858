/*
 * Stands in for Toast.makeText in every test that AppTest configures. The toast is bound to the
 * main Looper rather than the caller's. Because the class extends ShadowToast, showing that toast
 * still records it, so getTextOfLatestToast can report its text.
 */
package com.fenriren.writingcat;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The compose test rule resumes the screens' coroutines where a background call returned (the app
 * resumes them on its main thread), so a toast shown after a request comes from a thread with no
 * Looper. This shadow builds toasts on the main Looper, whichever thread asks.
 */
@Implements(Toast.class)
public class AnyThreadToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context, Looper.getMainLooper());
        toast.setDuration(duration);
        toast.setText(text);
        return toast;
    }
}
