/*
 * Static exit-dialog helper with shared state. load stores the screen weakly, isLoaded reports
 * whether that stored screen is still alive, and show builds and displays the dialog on whatever
 * activity is passed to it.
 */
package app.shared.core.helper.manager;

import android.app.Activity;
import android.app.AlertDialog;

import com.autowallpaper.livewallpaper.R;

import java.lang.ref.WeakReference;

/**
 * The exit confirmation. load readies it for a screen; while that screen is alive, show asks
 * whether to leave, and confirming closes the app.
 */
public final class ExitPrompt {
    /**
     * Weak, so keeping the screen here does not hold a finished activity in memory; it starts
     * empty, so isLoaded is false before the first load.
     */
    private static WeakReference<Activity> owner = new WeakReference<>(null);

    private ExitPrompt() {
    }

    public static void load(Activity activity) {
        owner = new WeakReference<>(activity);
    }

    public static boolean isLoaded() {
        // Alive means not yet collected, not finishing and not destroyed; any one failing gives
        // false.
        Activity activity = owner.get();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void show(final Activity activity) {
        // The stay button has no listener and only dismisses; exit calls finishAffinity, finishing
        // this activity and those below it in the task with the same affinity.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_prompt_message)
                .setNegativeButton(R.string.exit_prompt_stay, null)
                .setPositiveButton(R.string.exit_prompt_exit, (dialog, which) -> activity.finishAffinity())
                .show();
    }
}
