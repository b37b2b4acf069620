/*
 * Non-cancelable dialog that listens only to its R.id.cr button. Tapping it dismisses the dialog
 * and, when the host Activity is a PremiumMemberActivity, also finishes that activity, so the user
 * leaves the premium screen along with the prompt.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libwallpaper.activitys.PremiumMemberActivity;

public class PremiumPromptDialog extends Dialog implements View.OnClickListener {
    public Activity activity;

    public PremiumPromptDialog(Activity activity) {
        super(activity);
        this.activity=activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.b8);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.cr).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cr) {
            dismiss();
           if(activity instanceof PremiumMemberActivity){
               activity.finish();
           }
        }
    }
}
