/*
 * Shows the platform time picker in 24-hour mode, starting from the "hour" and "min" arguments,
 * and acts as its own listener, so the chosen time comes back to onTimeSet. There it updates the
 * TextView named by the "tv" argument in the host activity and stores the duration in
 * SettingsPrefs. The arguments must be set before the dialog is created, since requireArguments
 * throws without them.
 */
package lib.wallpaper.data.common;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import lib.core.wallpaper.prefs.SettingsPrefs;

/**
 * Picks the changer's custom interval. Arguments: "hour" and "min" to start from, "tv" the id of
 * the TextView that shows it as "Hh:Mm". The choice is stored as "H:M" (the custom duration).
 */
public class TimePickerDialog extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The final true makes the picker 24-hour, so hour runs 0 to 23; a missing "hour" or "min"
        // reads as 0.
        return new android.app.TimePickerDialog(requireActivity(), this, args.getInt("hour"), args.getInt("min"), true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int min) {
        // The view is looked up in the host activity when the time is set, so the "tv" id must
        // belong to a view of that activity's layout.
        TextView tv = requireActivity().findViewById(requireArguments().getInt("tv"));
        // Neither part is zero-padded: 1 hour 5 minutes shows "1h:5m" and is stored as "1:5".
        tv.setText(hour + "h:" + min + "m");
        SettingsPrefs.setCustomDuration(hour + ":" + min);
    }
}
