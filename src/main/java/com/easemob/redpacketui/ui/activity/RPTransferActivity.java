package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.fragment.GroupPacketFragment;
import com.easemob.redpacketui.ui.fragment.TransferFragment;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.widget.RPTitleBar;

/**
 * Transfer screen, or the group packet form when the packet info names a group: the fragment is
 * added before the token is set up, and the subtitle is shown both now and later by the token callback.
 */
public class RPTransferActivity extends RPBaseActivity {
    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.rp_activity_transfer;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RedPacketInfo packetInfo = getIntent().getParcelableExtra("red_packet_info");
        // A transfer cannot be shown without the packet info, so a missing extra fails at once.
        if (packetInfo == null) {
            throw new IllegalArgumentException("RedPacketInfo can not be null");
        }
        // The token data may be null here; it is passed straight to initRPToken.
        TokenData tokenData = getIntent().getParcelableExtra("token_data");
        Fragment fg = TextUtils.isEmpty(packetInfo.toGroupId) ? TransferFragment.newInstance(packetInfo)
                : GroupPacketFragment.newInstance(packetInfo);

        // No tag is given, so this fragment cannot be found by tag later. A recreated activity gets
        // its fragment back from the fragment manager, so it is added only on first creation.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.transfer_fragment_container, fg).commit();
        RPTitleBar titleBar = (RPTitleBar) findViewById(R.id.transfer_title_bar);
        titleBar.setLeftLayoutClickListener(new TransferBackListener(RPTransferActivity.this));
        updateSubTitle(titleBar);
        // The callback gets the title bar, so it can update the header after the token call
        // returns.
        RedPacket.getInstance().initRPToken(tokenData, new TransferTokenCallback(this, titleBar));
    }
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
