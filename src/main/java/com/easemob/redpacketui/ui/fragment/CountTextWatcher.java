package com.easemob.redpacketui.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;

/**
 * Checks the count field against the limits and rechecks the amount limits, since the per-packet
 * amount depends on both.
 */
class CountTextWatcher implements TextWatcher {
        final GroupPacketFragment outerFragment;
        CountTextWatcher(GroupPacketFragment fragment) {
            this.outerFragment = fragment;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence,
                                      int start, int count, int after) {
            GroupPacketFragment.resetColors(outerFragment, outerFragment.context);
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (charSequence.length() == 0) {
                outerFragment.highlightCountFields();
                outerFragment.showTip(outerFragment.context.getString(R.string.tip_money_count_zero));
            } else {
                try {
                    double amount = Double.valueOf(TextUtils.isEmpty(outerFragment.amountEdit.getText().toString().trim()) ? "0" :
                            outerFragment.amountEdit.getText().toString().trim());
                    // Keeps the fragment's packetCount in step with what the user types.
                    outerFragment.packetCount = Integer.valueOf(TextUtils.isEmpty(charSequence.toString().trim()) ? "0" : charSequence.toString().trim());
                    if (outerFragment.packetCount == 0) {
                        outerFragment.highlightCountFields();
                        outerFragment.showTip(outerFragment.context.getString(R.string.tip_money_count_zero));
                        return;
                    }
                    outerFragment.hideTip();
                    if (outerFragment.packetCount > RPPreferenceManager.getInstance().getMaxPacketCount()) {
                        outerFragment.highlightCountFields();
                        String formatStr = String.format(outerFragment.context.getString(R.string.tip_money_count_limit),
                                RPPreferenceManager.getInstance().getMaxPacketCount() + "");
                        outerFragment.showTip(formatStr);
                        return;
                    }
                    // A count with no amount only disables sending; the amount watcher shows the
                    // prompt.
                    if (amount == 0) {
                        GroupPacketFragment.setSendButtonEnabled(outerFragment, false);
                        return;
                    }
                    // Same per-packet rule as the amount watcher, so the two fields agree
                    // whichever one is edited.
                    double avgMoney = outerFragment.isRandom ? amount / outerFragment.packetCount : amount;
                    if (avgMoney < outerFragment.minAmount) {
                        outerFragment.highlightAmountFields();
                        String formatStr = String.format(outerFragment.getString(R.string.input_money_limited_minimum),
                                outerFragment.formatAmount(outerFragment.minAmount));
                        outerFragment.showTip(formatStr);
                        return;
                    } else if (avgMoney > outerFragment.maxAmount) {
                        outerFragment.highlightAmountFields();
                        if (outerFragment.isRandom) {
                            outerFragment.moneyText.setText(String.format("￥%s", outerFragment.formatAmount(amount)));
                        } else {
                            outerFragment.moneyText.setText(String.format("￥%s", outerFragment.formatAmount(amount * outerFragment.packetCount)));
                        }

                        String formatStr = String.format(outerFragment.context.getString(R.string.input_money_limited),
                                outerFragment.formatAmount(outerFragment.maxAmount));
                        outerFragment.showTip(formatStr);
                    } else {
                        if (!TextUtils.isEmpty(outerFragment.amountEdit.getText().toString())) {
                            GroupPacketFragment.setSendButtonEnabled(outerFragment, true);
                        }
                        if (outerFragment.isRandom) {
                            outerFragment.moneyText.setText(String.format("￥%s", outerFragment.formatAmount(amount)));
                        } else {
                            outerFragment.moneyText.setText(String.format("￥%s", outerFragment.formatAmount(amount * outerFragment.packetCount)));
                        }
                        outerFragment.hideTip();
                    }
                    return;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
