/*
 * Checks the group packet form again whenever the packet count changes, following the same steps
 * as the amount watcher. It resets the colours before the edit, then parses both fields and stops
 * at the first failed check: zero count, count above the configured maximum, zero amount, then
 * per-packet amount out of range. Unlike the amount watcher, it stores the parsed count in the
 * fragment's packetCount, which the later checks and the preview read. It also does not hide the
 * tip before the edit.
 */
package com.easemob.redpacketui.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;

class CountTextWatcher implements TextWatcher {
        final GroupPacketFragment fragment;
        CountTextWatcher(GroupPacketFragment fragment) {
            this.fragment = fragment;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence,
                                      int start, int count, int after) {
            // Only the colours are reset here; the tip is hidden later, once the count is known to
            // be above zero.
            GroupPacketFragment.resetColors(fragment, fragment.context);
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Empty text marks the count as missing without parsing anything.
            if (charSequence.length() == 0) {
                fragment.highlightCountFields();
                fragment.showTip(fragment.context.getString(R.string.tip_money_count_zero));
            } else {
                try {
                    double amount = Double.valueOf(TextUtils.isEmpty(fragment.amountEdit.getText().toString().trim()) ? "0" :
                            fragment.amountEdit.getText().toString().trim());
                    // The count is written to the shared field before any check, so a zero or
                    // over-limit count is kept too.
                    fragment.packetCount = Integer.valueOf(TextUtils.isEmpty(charSequence.toString().trim()) ? "0" : charSequence.toString().trim());
                    if (fragment.packetCount == 0) {
                        fragment.highlightCountFields();
                        fragment.showTip(fragment.context.getString(R.string.tip_money_count_zero));
                        return;
                    }
                    fragment.hideTip();
                    if (fragment.packetCount > RPPreferenceManager.getInstance().getMaxPacketCount()) {
                        fragment.highlightCountFields();
                        String formatStr = String.format(fragment.context.getString(R.string.tip_money_count_limit),
                                RPPreferenceManager.getInstance().getMaxPacketCount() + "");
                        fragment.showTip(formatStr);
                        return;
                    }
                    // With no amount yet, sending is disabled without a tip, so editing the count
                    // alone never asks for an amount.
                    if (amount == 0) {
                        GroupPacketFragment.setSendButtonEnabled(fragment, false);
                        return;
                    }
                    // This is the same per-packet rule as the amount watcher: random 10 over 4
                    // packets is 2.5 each. In equal mode the amount is already per packet, and the
                    // preview shows it times the count.
                    double avgMoney = fragment.isRandom ? amount / fragment.packetCount : amount;
                    if (avgMoney < fragment.minAmount) {
                        fragment.highlightAmountFields();
                        String formatStr = String.format(fragment.getString(R.string.input_money_limited_minimum),
                                fragment.formatAmount(fragment.minAmount));
                        fragment.showTip(formatStr);
                        return;
                    } else if (avgMoney > fragment.maxAmount) {
                        // Above the maximum, the preview still shows the would-be total, and only
                        // the tip and red colours signal the error.
                        fragment.highlightAmountFields();
                        if (fragment.isRandom) {
                            fragment.moneyText.setText(String.format("￥%s", fragment.formatAmount(amount)));
                        } else {
                            fragment.moneyText.setText(String.format("￥%s", fragment.formatAmount(amount * fragment.packetCount)));
                        }

                        String formatStr = String.format(fragment.context.getString(R.string.input_money_limited),
                                fragment.formatAmount(fragment.maxAmount));
                        fragment.showTip(formatStr);
                    } else {
                        // Sending is enabled only when the amount field has text as well.
                        if (!TextUtils.isEmpty(fragment.amountEdit.getText().toString())) {
                            GroupPacketFragment.setSendButtonEnabled(fragment, true);
                        }
                        if (fragment.isRandom) {
                            fragment.moneyText.setText(String.format("￥%s", fragment.formatAmount(amount)));
                        } else {
                            fragment.moneyText.setText(String.format("￥%s", fragment.formatAmount(amount * fragment.packetCount)));
                        }
                        fragment.hideTip();
                    }
                    return;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
