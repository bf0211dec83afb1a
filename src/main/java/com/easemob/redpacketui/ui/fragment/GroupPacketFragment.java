/*
 * Builds the group red packet form. It finds the views, wires the two text watchers that check
 * input as the user types, and turns a send tap into a payment request through PayInfoPresenter,
 * with packetInfo filled from the form. The packet can be random (the amount is the total) or
 * equal (the amount is per packet). After a member is picked in the member activity, it is instead
 * exclusive to that member, with the count fixed at 1. isRandom, isExclusive and packetCount are
 * shared with the watchers and the animation listener. savedAmount and savedCount carry the
 * entries across a member pick and back to everyone.
 */
package com.easemob.redpacketui.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.RPUserBean;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.impl.PayInfoPresenter;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.activity.RPGroupMemberActivity;
import com.easemob.redpacketui.utils.ClickGuard;
import com.easemob.redpacketui.utils.RPGroupMemberUtil;

import java.util.ArrayList;

public class GroupPacketFragment extends BaseRedPacketFragment {
    private View amountLayout;
    EditText amountEdit;
    private TextView moneyUnitView;
    TextView moneyText;
    private View popupLayout;
    private TextView popupMsg;
    private EditText greetingsEdit;
    EditText countEdit;
    ImageView randomIcon;
    TextView totalLabel;
    private TextView countText;
    private TextView countUnitText;
    TextView typeInfoText;
    TextView changeTypeText;
    /**
     * The count watcher keeps this in step, and the send handler reads it again from the count
     * field before using it.
     */
    int packetCount = 1;
    /**
     * True means the amount field holds a total that is split randomly. False means it holds each
     * packet's amount, so the total is amount times count.
     */
    boolean isRandom = true;
    private Button putMoneyButton;
    private String amountText;
    /**
     * Returned by the member picker and passed back to it on the next pick.
     */
    private ArrayList<RPUserBean> selectedMembers;
    private RPUserBean selectedMember;
    private TextView groupCountText;
    private TextView receiverName;
    /**
     * Set when a single member other than everyone is picked. It forces the count to 1, hides the
     * type switch and makes the send handler use type "member".
     */
    private boolean isExclusive = false;
    /**
     * Snapshot of both fields, taken before the picker opens in a non-exclusive state and restored
     * by refreshPacketViews.
     */
    private String savedAmount = "";
    private String savedCount = "";

    // Lets the text watchers reach the private helpers.
    static void resetColors(GroupPacketFragment fragment, Context context) {
        fragment.resetTextColors(context);
    }

    static void setSendButtonEnabled(GroupPacketFragment fragment, boolean enabled) {
        fragment.updateSendButton(enabled);
    }

    /**
     * onCreate reads the info back into packetInfo from the same "money_info" key.
     */
    public static GroupPacketFragment newInstance(RedPacketInfo info) {
        GroupPacketFragment fragment = new GroupPacketFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            packetInfo = getArguments().getParcelable("money_info");
        }
    }

    @Override
    protected View getTargetView() {
        // Relies on getView, so it works only once the fragment's view has been created.
        return getView().findViewById(R.id.target_layout);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        popupLayout = rootView.findViewById(R.id.pop_layout);
        popupMsg =  rootView.findViewById(R.id.tv_popup_msg);
        randomIcon = rootView.findViewById(R.id.iv_random_icon);
        groupCountText = rootView.findViewById(R.id.tv_group_count);
        // A member count of zero or less hides the member-count label.
        if (packetInfo.groupMemberCount <= 0) {
            groupCountText.setVisibility(View.GONE);
        } else {
            String result = String.format(getResources().getString(R.string.group_member_count), packetInfo.groupMemberCount + "");
            groupCountText.setText(result);
        }
        // The member row is made visible only when a group member listener is registered.
        if (RPGroupMemberUtil.getInstance() != null) {
            if (RPGroupMemberUtil.getInstance().getGroupMemberListener() != null) {
                rootView.findViewById(R.id.layout_members).setVisibility(View.VISIBLE);
            }
        }

        amountLayout = rootView.findViewById(R.id.money_amount_layout);
        putMoneyButton = (Button) rootView.findViewById(R.id.btn_group_put_money);
        // The click listener is set before updateSendButton(false) because setting a click
        // listener makes a view clickable again. The button therefore starts out ignoring taps
        // until a watcher accepts the input.
        putMoneyButton.setOnClickListener(this);
        changeTypeText = rootView.findViewById(R.id.tv_change_type);
        changeTypeText.setOnClickListener(this);
        typeInfoText = (TextView) rootView.findViewById(R.id.tv_type_info);
        rootView.findViewById(R.id.btn_layout).setOnClickListener(this);
        updateSendButton(false);
        countText =  rootView.findViewById(R.id.tv_money_count);
        countUnitText =  rootView.findViewById(R.id.tv_count_unit);
        totalLabel =  rootView.findViewById(R.id.tv_total_money);
        moneyUnitView =  rootView.findViewById(R.id.tv_money_unit);
        amountEdit =  rootView.findViewById(R.id.et_money_amount);
        countEdit =  rootView.findViewById(R.id.et_money_count);
        moneyText =  rootView.findViewById(R.id.tv_money);
        greetingsEdit =  rootView.findViewById(R.id.et_greetings);
        // The first hint also serves as the greeting that is sent when the field is left empty.
        greetingsEdit.setHint(hintMessages[0]);
        receiverName =  rootView.findViewById(R.id.tv_receive_name);
        rootView.findViewById(R.id.layout_members).setOnClickListener(this);

        onViewsInitialized();

        // The watchers are attached last, so text set during initialisation does not trigger the
        // checks.
        amountEdit.addTextChangedListener(new AmountTextWatcher(this));
        countEdit.addTextChangedListener(new CountTextWatcher(this));

    }

    /**
     * Disables sending and turns the amount field, its label and its unit red. The watchers'
     * beforeTextChanged restores black on the next edit.
     */
    final void highlightAmountFields() {
        updateSendButton(false);
        amountEdit.setTextColor(ContextCompat.getColor(context,R.color.money_red_light));
        totalLabel.setTextColor(ContextCompat.getColor(context,R.color.money_red_light));
        moneyUnitView.setTextColor(ContextCompat.getColor(context,R.color.money_red_light));
    }

    final void highlightCountFields() {
        updateSendButton(false);
        countEdit.setTextColor(ContextCompat.getColor(context,R.color.money_red_light));
        countText.setTextColor(ContextCompat.getColor(context,R.color.money_red_light));
        countUnitText.setTextColor(ContextCompat.getColor(context,R.color.money_red_light));
    }

    /**
     * Only the background and clickability change; a non-clickable button simply ignores taps.
     */
    private void updateSendButton(boolean enabled) {
        if (enabled) {
            putMoneyButton.setBackgroundResource(R.drawable.rp_btn_selector);
        } else {
            putMoneyButton.setBackgroundResource(R.drawable.rp_btn_default_shape);
        }
        putMoneyButton.setClickable(enabled);
    }

    private void resetTextColors(Context context) {
        amountEdit.setTextColor(ContextCompat.getColor(context,R.color.text_black)
        );
        countEdit.setTextColor(ContextCompat.getColor(context,R.color.text_black)
        );
        totalLabel.setTextColor(ContextCompat.getColor(context,R.color.text_black)
        );
        moneyUnitView.setTextColor(ContextCompat.getColor(context,R.color.text_black)
        );
        countText.setTextColor(ContextCompat.getColor(context,R.color.text_black)
        );
        countUnitText.setTextColor(ContextCompat.getColor(context,R.color.text_black)
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_group_chat_packet;
    }

    /**
     * Handles the send button, the greeting hint button, the type switch and the member row, told
     * apart by view id.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_group_put_money) {
            // Taps that ClickGuard reports as too fast are ignored.
            if (ClickGuard.isFastClick()) {
                return;
            }
            hideKeyboard();
            amountText = amountEdit.getText().toString().trim();
            // The count is read again here because validateInput divides by it and packetInfo
            // needs it.
            packetCount = Integer.valueOf(countEdit.getText().toString());
            String greetings = greetingsEdit.getText().toString().trim();
            if (validateInput()) return;
            String money;
            // An empty greeting falls back to the hint that is currently shown.
            greetings = TextUtils.isEmpty(greetings) ? greetingsEdit.getHint().toString() : greetings;
            packetInfo.redPacketGreeting = greetings;
            double total;
            String type;
            // The total depends on the mode. Exclusive and random send the amount as typed, while
            // equal multiplies it by the count, e.g. 2.5 × 4 = 10 with type "avg".
            if (isExclusive) {
                total = Double.valueOf(amountText);
                type = "member";
                packetInfo.toUserId = selectedMember.userId;
            } else if (isRandom) {
                total = Double.valueOf(amountText);
                type = "rand";
            } else {
                total = Double.valueOf(amountText) * packetCount;
                type = "avg";
            }
            money = formatAmount(total);
            packetInfo.redPacketAmount = money;
            packetInfo.groupMoneyType = type;
            packetInfo.totalCount = packetCount;
            new PayInfoPresenter(context, this).getPayInfo(packetInfo);
            if (NetworkStatus.isNetworkAvailable(context)) {
                showNetworkTip();
            }
        }

        // Cycles through the hint messages. When hintIndex reaches the array length it wraps to 0,
        // so with three hints the shown indices run 0, 1, 2, 0 and so on.
        if (view.getId() == R.id.btn_layout) {
            String content;
            if (hintIndex < hintMessages.length) {
                content = hintMessages[hintIndex];
                hintIndex++;
            } else {
                hintIndex = 0;
                content = hintMessages[hintIndex];
                hintIndex++;
            }
            greetingsEdit.setText(content);
        }

        if (view.getId() == R.id.tv_change_type) {
            // The flag flips before the animation, and the listener converts the amount and
            // relabels the form when the animation ends. The amount layout slides in from its own
            // width to 0 over 300 ms.
            isRandom = !isRandom;
            ObjectAnimator animator = ObjectAnimator.ofFloat(amountLayout, "translationX", amountLayout.getWidth(), 0);
            animator.setDuration(300);
            animator.start();
            animator.addListener(new ChangeTypeAnimatorListener(this));
        }
        if (view.getId() == R.id.layout_members) {
            // The snapshot is taken only while not exclusive. A later return to everyone therefore
            // restores what was typed before the first member pick, not the forced count of 1.
            if (!isExclusive) {
                savedAmount = amountEdit.getText().toString();
                savedCount = countEdit.getText().toString();
            }
            Intent intent = new Intent(context, RPGroupMemberActivity.class);
            intent.putExtra("group_id", packetInfo.toGroupId);
            intent.putParcelableArrayListExtra("group_members", selectedMembers);
            // Request code 1 is the code that onActivityResult checks.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Restores the saved entries, which fires both watchers. It also swaps the exclusive badge
     * back to the random icon and relabels the form for the current mode.
     */
    public void refreshPacketViews() {
        countEdit.setText(savedCount);
        amountEdit.setText(savedAmount);
        randomIcon.setBackgroundResource(R.drawable.rp_random_icon);
        if (isRandom) {
            totalLabel.setText(context.getString(R.string.group_money_total));
            randomIcon.setVisibility(View.VISIBLE);
            typeInfoText.setText(context.getString(R.string.group_rule_tips_random));
            changeTypeText.setText(context.getString(R.string.group_change_normal));
        } else {
            totalLabel.setText(context.getString(R.string.group_money_every));
            randomIcon.setVisibility(View.GONE);
            typeInfoText.setText(context.getString(R.string.group_rule_tips_normal));
            changeTypeText.setText(context.getString(R.string.group_change_random));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without returned data nothing was picked, so the form is left as it was.
        if (data == null) {
            return;
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
             selectedMember = data.getParcelableExtra("group_member");
             selectedMembers = data.getParcelableArrayListExtra("group_members");
            receiverName.setText(selectedMember.userNickname);
            // A picked member whose nickname differs from the localized all-members text makes the
            // packet exclusive.
            if (!TextUtils.equals(selectedMember.userNickname, context.getString(R.string.tv_all_person))) {
                isExclusive = true;
                countEdit.setEnabled(false);
                // Setting the count to 1 runs the count watcher, which sets packetCount to 1. The
                // amount is cleared, so sending stays disabled until a new amount is typed.
                countEdit.setText("1");
                amountEdit.setText("");
                totalLabel.setText("");
                updateSendButton(false);
                randomIcon.setVisibility(View.VISIBLE);
                randomIcon.setBackgroundResource(R.drawable.rp_exclusive_icon);
                changeTypeText.setVisibility(View.GONE);
                totalLabel.setText(context.getString(R.string.group_money_total));
                // Without a known member count, a generic label replaces the numbered one.
                if (packetInfo.groupMemberCount <= 0) {
                    groupCountText.setVisibility(View.VISIBLE);
                    groupCountText.setText(R.string.group_choose_few_person2);
                } else {
                    groupCountText.setText(String.format(getResources().getString(R.string.group_choose_few_person), packetInfo.groupMemberCount + ""));
                }
                typeInfoText.setText(context.getString(R.string.msg_choose_few_person_red_packet));
            } else {
                // Picking everyone undoes the exclusive state, shows the type switch again and
                // restores the saved entries.
                isExclusive = false;
                countEdit.setEnabled(true);
                changeTypeText.setVisibility(View.VISIBLE);
                if (packetInfo.groupMemberCount <= 0) {
                    groupCountText.setVisibility(View.GONE);
                } else {
                    groupCountText.setText(String.format(getResources().getString(R.string.group_member_count), packetInfo.groupMemberCount + ""));
                }
                refreshPacketViews();
            }
        }
    }

    /**
     * Returns true on the first failure and shows its tip. The check against maxAmount is per
     * packet: a random total is divided by packetCount, an equal amount already is per packet.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(amountText)) {
            showTip(context.getString(R.string.input_money_amount));
            return true;
        }
        // An amount of zero or below fails with its own tip.
        if (Double.valueOf(amountText) <= 0.0) {
            showTip(context.getString(R.string.input_money_zero));
            return true;
        }
        // In equal mode amountText is already per packet, as in the amount and count watchers.
        if ((isRandom ? Double.valueOf(amountText) / packetCount : Double.valueOf(amountText)) > maxAmount) {
            String tipInfo = String.format(context.getResources().getString(R.string.input_money_limited),
                    formatAmount(maxAmount));
            showTip(tipInfo);
            return true;
        }
        return false;
    }

    @Override
    void resetInputState() {
        hideTip();
    }

    /**
     * All tips share one popup line, so a new tip replaces the old text.
     */
    final void showTip(String  content) {
        popupLayout.setVisibility(View.VISIBLE);
        popupMsg.setText(content);
    }

    final void hideTip() {
        popupLayout.setVisibility(View.GONE);
    }
}
