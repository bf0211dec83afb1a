/*
 * Shows one transfer's details from the RedPacketInfo intent extra. The direction sets the sign,
 * and for a received transfer it also shows a row whose change link gets the packet info and
 * token. The amount and time are shown when present. It then starts the token setup, passing the
 * title bar to the callback so the subtitle can be updated after the subtitle already set here.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.widget.RPTitleBar;

public class RPTransferDetailActivity extends RPBaseActivity {
    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.rp_activity_transfer_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RedPacketInfo packetInfo = getIntent().getParcelableExtra("red_packet_info");
        TokenData tokenData = getIntent().getParcelableExtra("token_data");
        LinearLayout llMoney = (LinearLayout) findViewById(R.id.ll_transfer_detail_money);
        LinearLayout llTime = (LinearLayout) findViewById(R.id.ll_transfer_detail_time);
        TextView tvAdd = (TextView) findViewById(R.id.tv_transfer_detail_add);
        TextView tvMoney = (TextView) findViewById(R.id.tv_transfer_detail_money);
        TextView tvChange = (TextView) findViewById(R.id.tv_transfer_detail_change);
        TextView tvTime = (TextView) findViewById(R.id.tv_transfer_detail_time);
        // A missing extra throws after the view lookups, but before any view is changed.
        if (packetInfo == null) {
            throw new IllegalArgumentException("RedPacketInfo can not be null");
        }
        // For SEND, the money row is hidden and the sign is "-". For RECEIVE, the row is shown,
        // the sign is "+", and the change link is wired. Any other non-empty value leaves the row
        // and sign as the layout has them.
        if (!TextUtils.isEmpty(packetInfo.moneyMsgDirect)) {
            if (packetInfo.moneyMsgDirect.equals("SEND")) {
                llMoney.setVisibility(View.GONE);
                tvAdd.setText("-");
            } else if (packetInfo.moneyMsgDirect.equals("RECEIVE")) {
                llMoney.setVisibility(View.VISIBLE);
                tvAdd.setText("+");
                tvChange.setOnClickListener(new TransferDetailMoneyListener(RPTransferDetailActivity.this, packetInfo, tokenData));
            }
        } else {
            llMoney.setVisibility(View.GONE);
        }

        // The amount string is shown as given; an empty one leaves the layout's text.
        if (!TextUtils.isEmpty(packetInfo.redPacketAmount)) {
            tvMoney.setText(packetInfo.redPacketAmount);
        }
        if (!TextUtils.isEmpty(packetInfo.transferTime)) {
            // "0" counts as no time, like an empty value, so the time row is hidden. For example,
            // transferTime "0" gives a hidden row, while any other non-empty string is shown
            // verbatim.
            if (packetInfo.transferTime.equals("0")) {
                llTime.setVisibility(View.GONE);
            } else {
                llTime.setVisibility(View.VISIBLE);
                tvTime.setText(packetInfo.transferTime);
            }
        } else {
            llTime.setVisibility(View.GONE);
        }

        RPTitleBar titleBar = (RPTitleBar) findViewById(R.id.title_bar_transfer_detail);
        titleBar.setLeftLayoutClickListener(new TransferDetailBackListener(RPTransferDetailActivity.this));
        // The subtitle is filled now from the stored owner name; the token callback also holds
        // titleBar.
        updateSubTitle(titleBar);
        RedPacket.getInstance().initRPToken(tokenData, new TransferDetailTokenCallback(this, titleBar));
    }

    /**
     * Returns quietly on a null title bar, and sets the subtitle visible explicitly so a repeat
     * call can show it again after it was hidden.
     */
    void updateSubTitle(RPTitleBar titleBar) {
        if (titleBar == null) {
            return;
        }
        if (TextUtils.isEmpty(RPPreferenceManager.getInstance().getOwnerName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            titleBar.setSubTitleVisibility(View.VISIBLE);
            String subTitle = String.format(getString(R.string.subtitle_content), RPPreferenceManager.getInstance().getOwnerName());
            titleBar.setSubTitle(subTitle);
        }
    }

    @Override
    protected void onNetStatusChanged(NetworkStatus.NetStatus curStatus) {

    }

    @Override
    protected View getTargetView() {
        return null;
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected boolean needsNetStatus() {
        return false;
    }
}
