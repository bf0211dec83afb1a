/*
 * Hosts the bank-card binding flow and shows its first screen, a BindBankCardFragment built from
 * the intent extras (entry tag, charge amount, bank list). The entry tag bindFromTag picks the
 * title and the text of the give-up dialog. The step value, changed through setStep, decides how
 * the back key acts. At step 0 it pops the fragment back stack, or at the root asks for
 * confirmation before finishing. At step 2 it hands the back key to the pay-password fragment.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.fragment.BindBankCardFragment;
import com.easemob.redpacketui.ui.fragment.HintMessageDialog;
import com.easemob.redpacketui.ui.fragment.SetPayPasswordFragment;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.widget.RPTitleBar;

import java.util.ArrayList;

public class RPBankCardActivity extends RPBaseActivity implements HintMessageDialog.OnHintDialogListener {

    // 0: 绑卡、 1： 隐藏返回按钮、 2：设置交易密码
    private int step = 0;
    // 绑卡操作的入口标志
    private int bindFromTag = 1;

    /**
     * Read from the intent, possibly null, and passed unchanged to BindBankCardFragment.
     */
    private String chargeAmount;

    /**
     * Null when the intent has no bank list; it is forwarded to the fragment as is.
     */
    private ArrayList<BankInfo> bankInfoList;

    private RPTitleBar titleBar;

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        // Defaults to 1 when the extra is missing, which selects the add-bank-card title and
        // give-up text.
        bindFromTag = getIntent().getIntExtra("bind_from_tag", 1);
        chargeAmount = getIntent().getStringExtra("extra_charge_amount");
        bankInfoList = getIntent().getParcelableArrayListExtra("extra_bank_list_info");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.rp_activity_bind_bankcard;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar = (RPTitleBar) findViewById(R.id.bc_title_bar);

        // The subtitle is hidden when the stored owner name is null or empty, and otherwise
        // formatted through subtitle_content.
        if (TextUtils.isEmpty(RPPreferenceManager.getInstance().getOwnerName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            String subTitle = String.format(getString(R.string.subtitle_content), RPPreferenceManager.getInstance().getOwnerName());
            titleBar.setSubTitle(subTitle);
        }

        // An unrecognised bindFromTag yields "", and setTitleText ignores that, so the layout's
        // own title stays.
        setTitleText(getTitleText());
        titleBar.setLeftLayoutClickListener(new BankCardBackListener(this));
        Fragment fragment = BindBankCardFragment.newInstance(bindFromTag, chargeAmount, bankInfoList);
        // A recreated activity gets its fragment back from the fragment manager, so it is added
        // only on first creation.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.bc_fragment_container, fragment, "bind_bank_card").commit();
    }

    /**
     * Null or empty text is ignored, so callers can pass getTitleText() results without blanking
     * the title.
     */
    public void setTitleText(String titleText) {
        if (!TextUtils.isEmpty(titleText)) {
            titleBar.setTitle(titleText);
        }
    }

    /**
     * Only step 1 hides the left title-bar layout; every other value, including ones outside 0 to
     * 2, shows it.
     */
    public void setStep(int step) {
        this.step = step;
        if (step == 1) {
            titleBar.setLeftLayoutVisibility(View.GONE);
        } else {
            titleBar.setLeftLayoutVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        // At step 1, or any value other than 0 and 2, the back press only hides the keyboard and
        // does not navigate. Confirming the give-up dialog reaches onHintConfirmed, which finishes
        // the activity.
        if (step == 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                setTitleText(getTitleText());
                getSupportFragmentManager().popBackStack();
            } else {
                HintMessageDialog hintMessageDialog = HintMessageDialog.newInstance(getGiveUpText(), 102);
                hintMessageDialog.setOnHintDialogListener(RPBankCardActivity.this);
                hintMessageDialog.show(getSupportFragmentManager(), "HintMessageDialog");
            }
        } else if (step == 2) {
            // If no fragment carries this tag, nothing happens; the cast expects the tagged
            // fragment to be a SetPayPasswordFragment.
            Fragment fg = getSupportFragmentManager().findFragmentByTag("set_pay_password");
            if (fg != null) {
                ((SetPayPasswordFragment) fg).back();
            }
        }

    }

    @Override
    protected void onNetStatusChanged(NetworkStatus.NetStatus curStatus) {

    }

    @Override
    protected View getTargetView() {
        return findViewById(R.id.bc_target_layout);
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected boolean needsNetStatus() {
        // With network status off, the empty onNetStatusChanged and onRetry have nothing to
        // handle.
        return false;
    }

    /**
     * Tags 1, 2 and 5 share the add-bank-card text, 3 gives the pay-password text, and 4 the
     * recover-password text. For example, tag 4 gives give_up_recover_pwd, and tag 7 gives "".
     */
    public String getGiveUpText() {
        if (bindFromTag == 1) {
            return getString(R.string.give_up_add_bankcard);
        } else if (bindFromTag == 3) {
            return getString(R.string.give_up_set_pay_pwd);
        } else if (bindFromTag == 2) {
            return getString(R.string.give_up_add_bankcard);
        } else if (bindFromTag == 4) {
            return getString(R.string.give_up_recover_pwd);
        } else if (bindFromTag == 5) {
            return getString(R.string.give_up_add_bankcard);
        }
        return "";
    }

    /**
     * Uses the same tag grouping as getGiveUpText, but tag 4 maps to the forget-password title.
     */
    public String getTitleText() {
        if (bindFromTag == 1) {
            return getString(R.string.title_add_bankcard);
        } else if (bindFromTag == 3) {
            return getString(R.string.title_set_pay_pwd);
        } else if (bindFromTag == 2) {
            return getString(R.string.title_add_bankcard);
        } else if (bindFromTag == 4) {
            return getString(R.string.title_forget_pay_pwd);
        } else if (bindFromTag == 5) {
            return getString(R.string.title_add_bankcard);
        }
        return "";
    }

    @Override
    public void onHintConfirmed() {
        // Cancelling the dialog (onDialogCancel) leaves the activity as it is.
        finish();
    }

    @Override
    public void onDialogCancel() {

    }

}
