/*
 * Shared base for the packet forms. It loads the greeting hints and implements the SDK and UI
 * payment callbacks. Each show* callback hides the loading indicator and opens a pay dialog with
 * this fragment as its target, so the dialogs' buttons call back into onPayTypeSelected or
 * onTransferConfirmed here. A confirmed transfer goes to TransferPacketPresenter. Success arrives
 * in sendPacketToChat, which returns packetInfo and the id to the calling activity with RESULT_OK
 * and finishes it; failures open a tips dialog.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.callback.PayInfoCallback;
import com.easemob.redpacketsdk.callback.SendPacketCallback;
import com.easemob.redpacketsdk.presenter.impl.TransferPacketPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.callback.PayTypeCallback;
import com.easemob.redpacketui.callback.TransferCallback;
import com.easemob.redpacketui.ui.base.BaseFragment;

/**
 * Base of the packet forms: limits and greeting hints, then the pay dialogs and the payment of the
 * packet, which goes back to the chat as RESULT_OK with the packet and its id.
 */
public abstract class BaseRedPacketFragment extends BaseFragment implements View.OnClickListener,
        PayInfoCallback, SendPacketCallback, TransferCallback, PayTypeCallback {
    /**
     * This instance is what sendPacketToChat puts into the result intent.
     */
    RedPacketInfo packetInfo = new RedPacketInfo();
    // 单个红包金额上下限
    double minAmount = 0.01;
    double maxAmount = 200.00;
    /**
     * Greeting texts from R.array.rp_greetings, loaded in initViews.
     */
    String[] hintMessages;
    int hintIndex;

    @Override
    protected final void initView(View view, Bundle savedInstanceState) {
        initViews(view, savedInstanceState);
    }

    protected void initViews(View view, Bundle savedInstanceState) {
        hintMessages = getResources().getStringArray(R.array.rp_greetings);
    }

    void onViewsInitialized() {
    }

    void resetInputState() {
    }

    void showNetworkTip() {
        showLoading();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Shared path for every dialog this class opens. It dismisses the loading indicator first,
     * then sets this fragment as the target so the dialog can cast getTargetFragment() to the
     * callback it needs. Nothing is shown when the fragment has no activity.
     */
    private void show(DialogFragment dialog, String tag) {
        dismissLoading();
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) dialog.show(fragmentManager(getActivity()), tag);
    }

    @Override
    public void showPayTipDialog(int tip, PayInfo payInfo) {
        show(TipsDialogFragment.newInstance(tip, payInfo), "tipsDialog");
    }

    @Override
    public void showAddCardPayDialog(RedPacketInfo info, PayInfo payInfo, int from) {
        show(AddCardDialogFragment.newInstance(info, payInfo, from, 102), "addCardDialog");
    }

    @Override
    public void showPwdDialog(RedPacketInfo info, PayInfo payInfo) {
        show(PwdPayDialogFragment.newInstance(info, payInfo, 102), "pwdPayDialog");
    }

    @Override
    public void showNoPwdDialog(RedPacketInfo info, PayInfo payInfo) {
        show(NoPwdPayDialogFragment.newInstance(info, payInfo, 102), "noPwdPayDialog");
    }

    @Override
    public void showChoosePayDialog(RedPacketInfo info, PayInfo payInfo) {
        show(ChoosePayDialogFragment.newInstance(info, payInfo), "choosePayDialog");
    }

    /**
     * Picks the dialog from payInfo.hasPwd: true opens the password dialog, false the one without
     * a password. ChoosePayDialogFragment calls this after writing the chosen index into
     * payInfo.payType.
     */
    @Override
    public void onPayTypeSelected(RedPacketInfo info, PayInfo payInfo) {
        if (payInfo.hasPwd) showPwdDialog(info, payInfo);
        else showNoPwdDialog(info, payInfo);
    }

    @Override
    public void onPayTypeChanged(RedPacketInfo info, PayInfo payInfo) {
        // A changed pay type takes the same route as a first choice.
        onPayTypeSelected(info, payInfo);
    }

    /**
     * Pay-info errors end with a toast after the loading indicator is hidden; no dialog opens.
     */
    @Override
    public void showPayInfoError(String errorCode, String error) {
        dismissLoading();
        showToast(error);
    }

    @Override
    public void onTransferConfirmed(RedPacketInfo info) {
        // A new presenter is made for each send, with this fragment as its callback. The loading
        // indicator shown next is dismissed by sendPacketToChat or, through show(), by
        // sendPacketError.
        new TransferPacketPresenter(context, this).sendTransferPacket(info);
        showLoading();
    }

    @Override
    public void showDeviceSmsDialog(String phone, String title) {
        sendPacketError(0, title);
    }

    @Override
    public void showPayPwdErrorDialog(String title, String msg) {
        sendPacketError(0, msg);
    }

    /**
     * Success path: the intent carries packetInfo under "red_packet_info" and the returned id
     * under "red_packet_id". With no attached activity, nothing is returned.
     */
    @Override
    public void sendPacketToChat(String id) {
        dismissLoading();
        Intent data = new Intent();
        data.putExtra("red_packet_info", packetInfo);
        data.putExtra("red_packet_id", id);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public void sendPacketError(int errorCode, String errorMsg) {
        // errorCode becomes the tips dialog's type, and only type 5 gets a retry button. The
        // device-SMS and password-error callbacks above pass 0, so their dialogs offer only
        // cancel.
        show(TipsDialogFragment.newInstance(errorCode, errorMsg), "tipsDialog");
    }
}
