/*
 * Runs the transfer screen: it shows the recipient from the RedPacketInfo argument, lets
 * TransferAmountTextWatcher gate the button, and on a valid tap asks PayInfoPresenter for payment
 * info. The answers arrive in callbacks such as showPwdDialog, showNoPwdDialog,
 * showAddCardPayDialog, showChoosePayDialog, showDeviceSmsDialog or the tip dialogs. Each dialog
 * is given this fragment as its target so it can call back here. TransferPacketPresenter sends the
 * transfer from onTransferConfirmed or onSmsConfirmed, and sendPacketToChat returns the id and
 * amount to the activity and finishes it; a popup below the title bar shows input errors.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.callback.PayInfoCallback;
import com.easemob.redpacketsdk.callback.SendPacketCallback;
import com.easemob.redpacketsdk.presenter.impl.PayInfoPresenter;
import com.easemob.redpacketsdk.presenter.impl.TransferPacketPresenter;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.PayTypeCallback;
import com.easemob.redpacketui.callback.TransferCallback;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.base.BaseFragment;
import com.easemob.redpacketui.utils.CircleTransformation;
import com.easemob.redpacketui.utils.ClickGuard;

public class TransferFragment extends BaseFragment
        implements View.OnClickListener, PayInfoCallback, SendPacketCallback, TransferCallback, PayTypeCallback
        , TipsDialogFragment.TipsDialogCallback, ChoosePayDialogFragment.ChoosePayDialogCallback,
        SmsCodeDialogFragment.SmsCodeDialogCallback {

    /**
     * Package visible so TransferAmountTextWatcher can switch its clickability and background.
     */
    Button transferButton;
    private EditText amountInput;
    /**
     * Replaced in onCreate by the "money_info" argument, which getParcelable gives as null when
     * absent, and again in onTransferConfirmed.
     */
    private RedPacketInfo redPacketInfo = new RedPacketInfo();
    /**
     * Trimmed input captured on a tap, with a leading dot turned into "0.".
     */
    private String amountText;
    /**
     * Set to this in initView and handed to every TransferPacketPresenter.
     */
    private SendPacketCallback sendCallback;
    private PwdPayDialogFragment pwdDialog;
    private NoPwdPayDialogFragment noPwdDialog;
    /**
     * Last payment info passed to a pay dialog; onResume and onPwdRequested read it.
     */
    private PayInfo payInfo;
    /**
     * Holds the SMS dialog so onSmsConfirmed can dismiss it; the tip and pay-type methods use
     * local variables of the same name instead.
     */
    private DialogFragment dialogFragment;
    private PopupWindow tipsPopup;
    /**
     * Created in initPopup and passed by the watcher into showTips.
     */
    TextView tipsText;
    /**
     * Anchor for the tip popup; package visible for the watcher.
     */
    View titleBar;
    private View popupView;

    // 转账最大金额
    double maxAmount = 200.00;
    // 转账最小金额
    double minAmount = 0.01f;

    /**
     * Stores info under "money_info", the key onCreate reads back.
     */
    public static TransferFragment newInstance(RedPacketInfo info) {
        TransferFragment fragment = new TransferFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(R.id.ll_transfer_target);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("money_info");
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        sendCallback = this;
        // Limits are loaded here once and again by the watcher before every edit.
        loadTransferLimits();

        transferButton = (Button) view.findViewById(R.id.btn_transfer_money);
        transferButton.setOnClickListener(this);
        // The button starts disabled; only TransferAmountTextWatcher makes it clickable once the text
        // parses to an amount inside the limits.
        transferButton.setClickable(false);
        transferButton.setBackgroundResource(R.drawable.rp_btn_blue_default_shape);
        TextView transferNameText = (TextView) view.findViewById(R.id.tv_transfer_name);
        ImageView transferIcon = (ImageView) view.findViewById(R.id.iv_transfer_icon);
        // Avatar and nickname are set only when present; otherwise the layout defaults stay.
        if (redPacketInfo != null) {
            if (!TextUtils.isEmpty(redPacketInfo.toAvatarUrl)) {
                Glide.with(context).load(redPacketInfo.toAvatarUrl)
                        .error(R.drawable.rp_avatar)
                        .placeholder(R.drawable.rp_avatar)
                        .transform(new CircleTransformation(context))
                        .into(transferIcon);
            }
            if (!TextUtils.isEmpty(redPacketInfo.toNickName)) {
                transferNameText.setText(redPacketInfo.toNickName);
            }
        }
        amountInput = (EditText) view.findViewById(R.id.et_transfer_money);
        // The title bar comes from the activity's layout, not this fragment's; showTips anchors
        // the popup just below it.
        titleBar = getActivity().findViewById(R.id.transfer_title_bar);
        // Must run before the watcher is attached, since the watcher passes tipsText, created
        // here, into showTips.
        initPopup();
        amountInput.addTextChangedListener(new TransferAmountTextWatcher(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_transfer_packet;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_transfer_money) {
            // A repeated fast tap is ignored so a second payment request isn't started.
            if (ClickGuard.isFastDoubleClick()) {
                return;
            }
            hideKeyboard();
            amountText = amountInput.getText().toString().trim();
            // Example: ".5" becomes "0.5" before validation and before it is stored as the amount.
            if (amountText.indexOf(".") == 0) {
                amountText = amountText.replace(".", "0.");
            }
            // validateAmount returns true after showing an error, so true aborts the tap.
            if (validateAmount()) return;

            if (redPacketInfo == null) {
                throw new IllegalArgumentException("RedPacketInfo  can not be  null");
            }
            redPacketInfo.redPacketAmount = amountText;
            // The request starts regardless of network state; the loading indicator is only shown
            // when a network is available.
            new PayInfoPresenter(context, this).getTransfer(redPacketInfo);
            if (NetworkStatus.isNetworkAvailable(context)) {
                showLoading();
            }
        }
    }

    /**
     * Re-checks the captured text on tap: empty, zero or negative, or above maxAmount each show a
     * tip and return true. Example: "250" with a limit of 200 fills input_transfer_limited with
     * "200.0", the double turned into a string by concatenation.
     */
    private boolean validateAmount() {
        if (TextUtils.isEmpty(amountText)) {
            showTips(titleBar, tipsText, context.getString(R.string.input_transfer_amount));
            return true;
        }
        if (Double.valueOf(amountText) <= 0) {
            showTips(titleBar, tipsText, context.getString(R.string.input_transfer_error));
            return true;
        }
        if (Double.valueOf(amountText) > maxAmount) {
            String s = context.getResources().getString(R.string.input_transfer_limited);
            String msg = String.format(s, maxAmount + "");
            showTips(titleBar, tipsText, msg);
            return true;
        }
        return false;
    }

    /**
     * Closes whichever pay dialog is open, toasts that a code was sent, then keeps the SMS dialog
     * in the field so onSmsConfirmed can dismiss it before sending.
     */
    @Override
    public void showDeviceSmsDialog(String phone, String title) {
        dismissLoading();
        // dismiss password dialog
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }
        // dismiss no password dialog
        if (noPwdDialog != null) {
            noPwdDialog.dismiss();
        }

        showToast(context.getString(R.string.str_send_sms_code));
        dialogFragment = SmsCodeDialogFragment.newInstance(phone, title);
        dialogFragment.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialogFragment.show(fragmentManager(getActivity()), "SmsDialog");
        }

    }

    @Override
    public void showPayPwdErrorDialog(String title, String msg) {
        dismissLoading();
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }
        // Tip type 5 carries the server message; only the password dialog is closed first.
        DialogFragment dialogFragment = TipsDialogFragment.newInstance(5, msg);
        dialogFragment.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialogFragment.show(fragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void sendPacketToChat(String transferId) {
        dismissLoading();
        // The transfer id goes under money_transfer_time and the amount stored in onClick or
        // onTransferConfirmed under money_transfer_amount.
        Intent data = new Intent();
        data.putExtra("money_transfer_time", transferId);
        data.putExtra("money_transfer_amount", redPacketInfo.redPacketAmount);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void sendPacketError(int errorCode, String errorMsg) {
        dismissLoading();
        // The error code itself selects the tip type of the dialog.
        DialogFragment dialogFragment = TipsDialogFragment.newInstance(errorCode, errorMsg);
        dialogFragment.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialogFragment.show(fragmentManager(getActivity()), "tipsDialog");
        }
    }

    private void initPopup() {
        // Creates the view and popup once each; later calls do nothing, and outside touches don't
        // dismiss it.
        if (popupView == null) {
            popupView = getActivity().getLayoutInflater().inflate(R.layout.rp_popup_transfer, null);
        }
        if (tipsPopup == null) {
            tipsPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            tipsText = (TextView) popupView.findViewById(R.id.tv_transfer_msg);
            tipsPopup.setOutsideTouchable(false);
        }
    }

    /**
     * Places the popup flush below parent: y is the parent's top on screen plus its height, e.g.
     * top 75 and height 120 give 195. While the popup is already showing, only its text changes.
     */
    void showTips(View parent, TextView textView, String text) {
        textView.setText(text);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int y = location[1] + parent.getHeight();
        if (tipsPopup != null && !tipsPopup.isShowing()) {
            tipsPopup.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, y);
        }
    }

    /**
     * Safe to call when nothing shows; it only dismisses a visible popup.
     */
    final void dismissTips() {
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
    }

    @Override
    public void showPayTipDialog(int tip, PayInfo payInfo) {
        dismissLoading();
        DialogFragment dialogFragment = TipsDialogFragment.newInstance(tip, payInfo);
        dialogFragment.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialogFragment.show(fragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void showAddCardPayDialog(RedPacketInfo redPacketInfo, PayInfo dialogInfo, int from) {
        dismissLoading();
        DialogFragment dialogFragment = AddCardDialogFragment.newInstance(redPacketInfo, dialogInfo, from, 101);
        dialogFragment.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialogFragment.show(fragmentManager(getActivity()), "addCardDialog");
        }
    }

    @Override
    public void showPwdDialog(RedPacketInfo info, PayInfo payInfo) {
        dismissLoading();
        this.payInfo = payInfo;
        // Request code 101 is passed to the dialog; the new dialog replaces any earlier reference
        // in pwdDialog.
        pwdDialog = PwdPayDialogFragment.newInstance(info, payInfo, 101);
        pwdDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            pwdDialog.show(fragmentManager(getActivity()), "pwdPayDialog");
        }
    }

    @Override
    public void showNoPwdDialog(RedPacketInfo info, PayInfo payInfo) {
        dismissLoading();
        this.payInfo = payInfo;
        noPwdDialog = NoPwdPayDialogFragment.newInstance(info, payInfo, 101);
        noPwdDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            noPwdDialog.show(fragmentManager(getActivity()), "noPwdPayDialog");
        }
    }

    @Override
    public void showPayInfoError(String errorCode, String error) {
        dismissLoading();
        showToast(error);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When returning to this screen with payType 3, a visible password dialog window is hidden
        // again, matching what dispatchPayType does for that type.
        if (pwdDialog != null && pwdDialog.getDialog() != null && payInfo.payType == 3 && pwdDialog.isVisible()) {
            pwdDialog.getDialog().hide();
        }
    }

    @Override
    public void onTransferConfirmed(RedPacketInfo info) {
        // Keeps the confirmed info so sendPacketToChat reports its amount and onSmsConfirmed can
        // resend it.
        redPacketInfo = info;
        new TransferPacketPresenter(context, sendCallback).sendTransferPacket(info);
        showLoading();
    }

    @Override
    public void showChoosePayDialog(RedPacketInfo info, PayInfo payInfo) {
        DialogFragment dialogFragment = ChoosePayDialogFragment.newInstance(info, payInfo);
        dialogFragment.setTargetFragment(this, 0);
        if (!dialogFragment.isAdded() && getActivity() != null) {
            dialogFragment.show(fragmentManager(getActivity()), "choosePayDialog");
        }
    }

    @Override
    public void onPayTypeSelected(RedPacketInfo info, PayInfo payInfo) {
        dispatchPayType(info, payInfo);
    }

    @Override
    public void onPayTypeChanged(RedPacketInfo info, PayInfo payInfo) {
        dispatchPayType(info, payInfo);
    }

    /**
     * Routes by hasPwd and payType. With a password: 2 dismisses both pay dialogs, 3 or 4 hides
     * the password dialog and shows the no-password one, 0 or 1 shows the password dialog.
     * Without: 0, 3 and 4 show the no-password dialog, 1 the password dialog, 2 dismisses the
     * no-password one. Existing dialog windows are re-shown and refreshed rather than recreated;
     * other values do nothing.
     */
    private void dispatchPayType(RedPacketInfo info, PayInfo payInfo) {
        int payType = payInfo.payType;
        this.payInfo = payInfo;
        if (payInfo.hasPwd) {
            if (payType == 2) {
                if (pwdDialog != null) {
                    pwdDialog.dismiss();
                }
                if (noPwdDialog != null) {
                    noPwdDialog.dismiss();
                }
            } else if (payType == 3 || payType == 4) {
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    pwdDialog.getDialog().hide();
                }
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                    noPwdDialog.refreshData();
                } else {
                    showNoPwdDialog(info, payInfo);
                }
            } else if (payType == 0 || payType == 1) {
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    pwdDialog.getDialog().show();
                    pwdDialog.updatePayInfo(payInfo);
                } else {
                    showPwdDialog(info, payInfo);
                }
            }
        } else {
            if (payType == 0) {
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                    noPwdDialog.refreshData();
                } else {
                    showNoPwdDialog(info, payInfo);
                }
            } else if (payType == 1) {
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    pwdDialog.getDialog().show();
                    pwdDialog.updatePayInfo(payInfo);
                } else {
                    showPwdDialog(info, payInfo);
                }
            } else if (payType == 2) {
                if (noPwdDialog != null) {
                    noPwdDialog.dismiss();
                }
            } else if (payType == 3 || payType == 4) {
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                    noPwdDialog.refreshData();
                } else {
                    showNoPwdDialog(info, payInfo);
                }
            }

        }
    }

    @Override
    public void onSmsConfirmed() {
        // Dismisses the SMS dialog, then sends the stored redPacketInfo that the earlier steps
        // prepared.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        new TransferPacketPresenter(context, sendCallback).sendTransferPacket(redPacketInfo);
        showLoading();
    }

    @Override
    public void onPayPwdRequired(RedPacketInfo info, PayInfo payInfo) {
        showPwdDialog(info, payInfo);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Without this the tip popup could stay attached to the window after the fragment leaves
        // its activity.
        if (tipsPopup != null) tipsPopup.dismiss();
    }

    @Override
    public void onPwdRequested() {
        // Reuses the payInfo stored by the last pay dialog callback.
        showPwdDialog(redPacketInfo, payInfo);
    }

    // 从Preference 获取转账限额
    final void loadTransferLimits() {
        // Replaces the defaults of 200.00 and 0.01; called from initView and from the watcher
        // before each edit.
        maxAmount = Double.valueOf(RPPreferenceManager.getInstance().getMaxTransferMoney());
        minAmount = Double.valueOf(RPPreferenceManager.getInstance().getMinTransferMoney());
    }


}
