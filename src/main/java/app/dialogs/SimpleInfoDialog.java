/*
 * Info dialog that back presses and outside touches cannot close; tapping R.id.hw dismisses it.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.autowallpaper.livewallpaper.R;

public class SimpleInfoDialog extends Dialog implements View.OnClickListener {


    public SimpleInfoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.b9);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // No other view in the layout gets a listener here.
        findViewById(R.id.hw).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hw) {
            dismiss();
        }
    }
}
