/*
 * Shows a progress dialog with a message that the user cannot dismiss. A null message keeps the
 * default download text. The message lives only in a field, not in the fragment's arguments.
 */
package app.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

	String message = "正在下载，文件较大，预计10秒，请稍候(请勿退出)";

	/**
	 * Used by the system to recreate the fragment; it shows the default text.
	 */
	public ProgressDialogFragment() {
	}

	/**
	 * Null keeps the default message.
	 */
	public ProgressDialogFragment(String msg) {
		
		if (msg != null) {
			message = msg;
		}
	}
	

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment(
       		 message
        );
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // `onCreateDialog` needs an attached activity to build the dialog.
        if (getActivity() == null) {
            throw new IllegalStateException("Activity cannot be null");
        }
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        // Neither back nor outside touches close it, so the code that shows it must dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
