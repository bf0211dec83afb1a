/*
 * Shows a title and a phone number above a numeric input field. OK calls onSmsConfirmed on the
 * target fragment, which must implement SmsCodeDialogCallback. No packet or pay info is passed, so
 * the inherited info and payInfo fields stay null.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.easemob.redpacketui.R;

/**
 * Asks for the SMS code sent to the phone before the payment goes on.
 */
public class SmsCodeDialogFragment extends PayDialogFragment {

    public interface SmsCodeDialogCallback {
        void onSmsConfirmed();
    }

    public static SmsCodeDialogFragment newInstance(String phone, String title) {
        SmsCodeDialogFragment fragment = with(new SmsCodeDialogFragment(), null, null, 0);
        // The message is added to the Bundle that with() created. A title T and phone P give the
        // message "T P".
        fragment.getArguments().putString("message", title + " " + phone);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText code = new EditText(getActivity());
        // Digits only.
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        return builder(getArguments().getString("message")).setView(code)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((SmsCodeDialogCallback) getTargetFragment()).onSmsConfirmed();
                    }
                }).create();
    }
}
