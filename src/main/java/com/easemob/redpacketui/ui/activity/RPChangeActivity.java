/*
 * Hosts the change screen, which starts in one of two ways, chosen by the extra_from_type extra.
 * With from_send_packet it opens IdentityVerifyFragment under the black-on-white title style.
 * Otherwise it opens ChangeFragment under the tag "tag_change", fed the packet info and token read
 * from the intent. Deeper screens are pushed onto the fragment back stack by the fragments.
 * onBackPressed walks that stack back from depth 2 to 1 to 0, restoring the title and style for
 * each level. When it returns to the root it can refresh ChangeFragment, depending on two static
 * flags. setRightImageVisible, setLeftIconStyle, showProgress and hideProgress are public so those
 * fragments can adjust the shared title bar and progress bar.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.fragment.ChangeFragment;
import com.easemob.redpacketui.ui.fragment.IdentityVerifyFragment;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.widget.RPTitleBar;

public class RPChangeActivity extends RPBaseActivity implements ChangeFragment.OnChangeListener {

    private RPTitleBar titleBar;
    private ProgressBar progressBar;
    /**
     * Read from the intent, possibly null; it is used only to build ChangeFragment.
     */
    private RedPacketInfo redPacketInfo;
    private TokenData tokenData;


    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        tokenData = getIntent().getParcelableExtra("token_data");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.rp_activity_change;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Shared progress indicator, toggled by showProgress and hideProgress.
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        titleBar = (RPTitleBar) findViewById(R.id.change_title_bar);
        updateSubTitle();

        // The right image starts hidden; setRightImageVisible shows it later, and the depth-1 back
        // step hides it again.
        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setLeftLayoutClickListener(new ChangeBackListener(RPChangeActivity.this));
        titleBar.setRightImageLayoutClickListener(new ChangeRightListener(this));
        // hasExtra is checked first, so a missing extra falls through to ChangeFragment instead of
        // calling equals on null.
        if (getIntent().hasExtra("extra_from_type") && getIntent().getStringExtra("extra_from_type").equals("from_send_packet")) {
            setTitleText(context.getString(R.string.verify_identity));
            setLeftIconStyle(false);
            // A recreated activity gets its fragment back from the fragment manager, so it is added
            // only on first creation.
            Fragment fg = IdentityVerifyFragment.newInstance(0, "");
            if (savedInstanceState == null)
                getSupportFragmentManager().beginTransaction().add(R.id.change_fragment_container, fg, "tag_verify_identity").commit();
        } else {
            Fragment fg = ChangeFragment.newInstance(redPacketInfo, tokenData);
            if (savedInstanceState == null)
                getSupportFragmentManager().beginTransaction().add(R.id.change_fragment_container, fg, "tag_change").commit();
        }
    }

    /**
     * The subtitle is set visible explicitly, so a later call through refreshSubTitle can show it
     * again once an owner name is stored.
     */
    private void updateSubTitle() {
        if (TextUtils.isEmpty(RPPreferenceManager.getInstance().getOwnerName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            titleBar.setSubTitleVisibility(View.VISIBLE);
            String subTitle = String.format(getString(R.string.subtitle_content), RPPreferenceManager.getInstance().getOwnerName());
            titleBar.setSubTitle(subTitle);
        }
    }


    public void setTitleText(String titleText) {
        if (!TextUtils.isEmpty(titleText)) {
            titleBar.setTitle(titleText);
        }
    }

    /**
     * Only VISIBLE becomes GONE here, and showProgress only turns GONE into VISIBLE, so an
     * INVISIBLE bar is left alone by both.
     */
    public void hideProgress() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        // Depth 1 restores the root look (right image hidden, yellow style, title_small_change)
        // and pops. Depth 2 sets the withdraw title and pops. A depth above 2 does nothing, and
        // depth 0 finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                setRightImageVisible(false);
                setLeftIconStyle(true);
                setTitleText(getString(R.string.title_small_change));
                // The immediate pop finishes before the flags are read and "tag_change" is looked
                // up, so the refreshed fragment is the one now on screen.
                getSupportFragmentManager().popBackStackImmediate();
                // needRefresh is cleared even when reviewSuccess is false, while reviewSuccess is
                // cleared only when needRefresh was set. A refresh happens only when both are
                // true.
                if (ChangeFragment.needRefresh) {
                    ChangeFragment.needRefresh = false;
                    if (IdentityVerifyFragment.reviewSuccess) {
                        IdentityVerifyFragment.reviewSuccess = false;
                        ChangeFragment fg = ((ChangeFragment) getSupportFragmentManager().findFragmentByTag("tag_change"));
                        if (fg != null) {
                            fg.refresh();
                        }
                    }
                }
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
                setTitleText(getString(R.string.title_change_withdraw));
                getSupportFragmentManager().popBackStackImmediate();
            }
        } else {
            finish();
        }
    }

    public void setRightImageVisible(boolean visible) {
        if (visible) {
            titleBar.setRightImageLayoutVisibility(View.VISIBLE);
        } else {
            titleBar.setRightImageLayoutVisibility(View.GONE);
        }
    }

    /**
     * true gives a yellow arrow, title_color text and a top_red_color background, while false
     * gives a black arrow, black text and a white background.
     */
    public void setLeftIconStyle(boolean isYellowColor) {
        if (isYellowColor) {
            titleBar.setLeftImageResource(R.drawable.rp_back_arrow_yellow);
            titleBar.setTitleColor(ContextCompat.getColor(context, R.color.title_color));
            titleBar.setSubTitleColor(ContextCompat.getColor(context, R.color.title_transparent_color));
            titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.top_red_color));
        } else {
            titleBar.setLeftImageResource(R.drawable.rp_back_arrow_black);
            titleBar.setTitleColor(ContextCompat.getColor(context, R.color.text_all_black));
            titleBar.setSubTitleColor(ContextCompat.getColor(context, R.color.text_transparent_black));
            titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.background_white));
        }
    }

    @Override
    public void refreshSubTitle() {
        // This can run before initViews has found the title bar, so a null titleBar is skipped.
        if (titleBar == null) {
            return;
        }
        updateSubTitle();
    }

    @Override
    protected void onNetStatusChanged(NetworkStatus.NetStatus curStatus) {

    }

    @Override
    protected View getTargetView() {
        // There is no target view, and network status is off, so onNetStatusChanged and onRetry
        // stay empty.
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
