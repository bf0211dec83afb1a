/*
 * Second step of card binding, reached from the card form on the back stack. firstPwd holds the
 * state: it is null while the first entry is awaited and holds the first six characters while the
 * repeat is awaited. A matching repeat stores the password in RPPreferenceManager, sets RESULT_OK
 * on the host and finishes it. A mismatch goes back to the first entry, and back() from the first
 * entry returns the host to step 0 and pops to the card form.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;

/**
 * Pay password in two steps: enter six digits, then the same again.
 */
public class SetPayPasswordFragment extends BaseFragment implements View.OnClickListener {
    private EditText pwdEdit;
    private TextView hintText;
    private String firstPwd;

    @Override
    protected View getTargetView() {
        return getView();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        pwdEdit = (EditText) view.findViewById(R.id.et_pay_pwd);
        hintText = (TextView) view.findViewById(R.id.tv_pwd_hint);
        view.findViewById(R.id.btn_pwd_next).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_set_pay_pwd;
    }

    @Override
    public void onClick(View v) {
        String pwd = pwdEdit.getText().toString();
        // Any length but six is refused before the state changes; five digits only show the toast.
        if (pwd.length() != 6) {
            showToast(getString(R.string.rp_pwd_six_digits));
        } else if (firstPwd == null) {
            firstPwd = pwd;
            // Clears the field so the repeat starts empty.
            pwdEdit.setText("");
            hintText.setText(R.string.rp_pwd_again);
        } else if (firstPwd.equals(pwd)) {
            RPPreferenceManager.getInstance().setPayPwd(pwd);
            showToast(getString(R.string.rp_pwd_set));
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            showToast(getString(R.string.rp_pwd_mismatch));
            // firstPwd is set at this point, so back() restarts from the first entry rather than
            // leaving the screen.
            back();
        }
    }

    /** From the second entry back to the first; from the first back to the card form. */
    public void back() {
        if (firstPwd != null) {
            firstPwd = null;
            pwdEdit.setText("");
            hintText.setText(R.string.rp_pwd_input);
        } else {
            // The cast requires the host to be an RPBankCardActivity.
            RPBankCardActivity activity = (RPBankCardActivity) getActivity();
            activity.setStep(0);
            activity.setTitleText(activity.getTitleText());
            // Pops the entry BindBankCardFragment added, which shows the card form again.
            fragmentManager(activity).popBackStack();
        }
    }
}
