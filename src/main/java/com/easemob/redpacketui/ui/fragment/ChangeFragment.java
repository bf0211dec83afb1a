/*
 * Shows the change balance stored in RPPreferenceManager and asks the hosting activity, through
 * OnChangeListener, to refresh its subtitle. Tapping the verify entry retitles the
 * RPChangeActivity host, sets the static needRefresh flag and replaces this screen with
 * IdentityVerifyFragment on the back stack.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;

/**
 * Wallet overview: the change balance, and the way to the identity check.
 */
public class ChangeFragment extends BaseFragment implements View.OnClickListener {
    /** Set when an inner screen may change what the overview shows. */
    public static boolean needRefresh;
    private TextView balanceText;

    /**
     * The hosting activity must implement this, since refresh casts getActivity() to it.
     */
    public interface OnChangeListener {
        void refreshSubTitle();
    }

    public static ChangeFragment newInstance(RedPacketInfo info, TokenData tokenData) {
        ChangeFragment fragment = new ChangeFragment();
        Bundle args = new Bundle();
        args.putParcelable("red_packet_info", info);
        args.putParcelable("token_data", tokenData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getTargetView() {
        return getView();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        balanceText = (TextView) view.findViewById(R.id.tv_change_balance);
        view.findViewById(R.id.tv_change_verify).setOnClickListener(this);
        // refresh writes to balanceText, so it can only run after the view lookup above.
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_change;
    }

    /**
     * Can be called again to redraw the balance. It needs balanceText set by initView and an
     * attached activity that implements OnChangeListener.
     */
    public void refresh() {
        balanceText.setText("￥" + RPPreferenceManager.getInstance().getChangeBalance());
        ((OnChangeListener) getActivity()).refreshSubTitle();
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host to be an RPChangeActivity.
        RPChangeActivity activity = (RPChangeActivity) getActivity();
        activity.setTitleText(getString(R.string.verify_identity));
        activity.setLeftIconStyle(false);
        needRefresh = true;
        // The back-stack entry lets back navigation return to this overview.
        fragmentManager(activity).beginTransaction().replace(R.id.change_fragment_container,
                IdentityVerifyFragment.newInstance(0, ""), "tag_verify_identity").addToBackStack(null).commit();
    }
}
