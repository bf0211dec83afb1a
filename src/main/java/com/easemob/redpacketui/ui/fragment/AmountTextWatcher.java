/*
 * Validates the amount field of the group packet form on every edit and keeps the fragment's
 * preview, tip popup, highlight colours and send button in step. Before each change it hides the
 * tip and resets the colours. During the change it parses the amount and the count field, then
 * checks them in a fixed order and stops at the first failure: count zero, count above the
 * configured maximum, zero amount, leading zero, then per-packet range. After the change it trims
 * the text to at most two decimals.
 */
package com.easemob.redpacketui.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;

class AmountTextWatcher implements TextWatcher {
    final GroupPacketFragment fragment;
    AmountTextWatcher(GroupPacketFragment fragment) {
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        int dot = str.indexOf(".");
        // A dot typed as the first character clears the whole field. indexOf returns -1 when there
        // is no dot, so the next check returns for plain integers.
        if (dot == 0) {
            editable.clear();
            return;
        }
        if (dot <= 0) {
            return;
        }
        // Keep at most two digits after the decimal point.
        if (str.length() - dot - 1 > 2) {
            // Removes one character, the third decimal. For "1.234" the dot is at 1, three digits
            // follow it, and delete(4, 5) leaves "1.23".
            editable.delete(dot + 3, dot + 4);
        }
    }

    public void beforeTextChanged(CharSequence charSequence,
                                  int start, int count, int after) {
        // Clears the previous tip and red highlighting so each check below starts from a neutral
        // state.
        fragment.resetInputState();
        GroupPacketFragment.resetColors(fragment, fragment.context);
    }

    public void onTextChanged(CharSequence charSequence,
                              int start, int before, int count) {
        if (charSequence.length() == 0) {
            fragment.moneyText.setText("");
            fragment.highlightAmountFields();
            fragment.showTip(fragment.context.getString(R.string.input_money_amount));
        } else {
            try {
                // The count comes from the other field, and an empty count is read as 0. If either
                // parse fails, all checks are skipped, though the tip and colours were already
                // reset before the edit.
                double amount = Double.valueOf(charSequence.toString());
                int packetCount = Integer.valueOf(TextUtils.isEmpty(fragment.countEdit.getText().toString().trim()) ? "0" :
                        fragment.countEdit.getText().toString().trim());
                // With no count, the preview still shows the typed amount but the count fields
                // turn red.
                if (packetCount == 0) {
                    fragment.highlightCountFields();
                    String money = "￥" + fragment.formatAmount(amount);
                    fragment.moneyText.setText(money);
                    fragment.showTip(fragment.context.getString(R.string.tip_money_count_zero));
                    return;
                }
                fragment.hideTip();
                if (packetCount > RPPreferenceManager.getInstance().getMaxPacketCount()) {
                    fragment.highlightCountFields();
                    String tipInfo = String.format(fragment.context.getString(R.string.tip_money_count_limit),
                            RPPreferenceManager.getInstance().getMaxPacketCount() + "");
                    fragment.showTip(tipInfo);
                    return;
                }
                if (amount == 0) {
                    fragment.highlightAmountFields();
                    fragment.showTip(fragment.context.getString(R.string.input_money_amount));
                    return;
                }
                // Text such as "05" starts with a zero and has a value above 1, so the field and
                // preview are cleared and sending is disabled. "0.5" passes this check. Clearing
                // the field fires this watcher again with empty text, which shows the enter-amount
                // tip.
                if (charSequence.toString().startsWith("0") && amount > 1) {
                    fragment.moneyText.setText("￥");
                    fragment.amountEdit.setText("");
                    GroupPacketFragment.setSendButtonEnabled(fragment, false);
                    return;
                }
                // In random mode the amount is a total split over the count; in equal mode it is
                // already per packet. For example, random 10 over 4 packets is 2.5 each, while
                // equal 10 each over 4 packets previews 40.
                double avgMoney = fragment.isRandom ? amount / packetCount : amount;
                if (avgMoney < fragment.minAmount) {
                    fragment.highlightAmountFields();
                    String tipInfo = String.format(fragment.getString(R.string.input_money_limited_minimum),
                            fragment.formatAmount(fragment.minAmount));
                    fragment.showTip(tipInfo);
                    return;
                } else if (avgMoney > fragment.maxAmount) {
                    fragment.highlightAmountFields();
                    if (fragment.isRandom) {
                        fragment.moneyText.setText(String.format("￥%s", fragment.formatAmount(amount)));
                    } else {
                        fragment.moneyText.setText(String.format("￥%s", fragment.formatAmount(amount * packetCount)));
                    }
                    String tipInfo = String.format(fragment.context.getString(R.string.input_money_limited),
                            fragment.formatAmount(fragment.maxAmount));
                    fragment.showTip(tipInfo);
                    return;
                } else if (!TextUtils.isEmpty(fragment.countEdit.getText().toString()))
                    GroupPacketFragment.setSendButtonEnabled(fragment, true);
                if (fragment.isRandom) {
                    fragment.moneyText.setText(String.format("￥%s", fragment.formatAmount(amount)));
                } else {
                    fragment.moneyText.setText(String.format("￥%s", fragment.formatAmount(amount * packetCount)));
                }

                fragment.hideTip();
                return;

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }
}
