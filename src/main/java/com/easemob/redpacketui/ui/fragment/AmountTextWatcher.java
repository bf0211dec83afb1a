package com.easemob.redpacketui.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;

/**
 * Limits the amount field to two decimals and rechecks amount and count limits on every edit.
 */
class AmountTextWatcher implements TextWatcher {
    final GroupPacketFragment outerFragment;
    AmountTextWatcher(GroupPacketFragment fragment) {
        this.outerFragment = fragment;
    }

    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        int dot = str.indexOf(".");
        // A leading "." is rejected by clearing the whole field.
        if (dot == 0) {
            editable.clear();
            return;
        }
        if (dot <= 0) {
            return;
        }
        // Keep at most two digits after the decimal point.
        if (str.length() - dot - 1 > 2) {
            // Only removes the third decimal digit, which is enough because input arrives one
            // character at a time.
            editable.delete(dot + 3, dot + 4);
        }
    }

    public void beforeTextChanged(CharSequence charSequence,
                                  int start, int count, int after) {
        // Clears the previous error state before every change so each check starts clean.
        outerFragment.resetInputState();
        GroupPacketFragment.resetColors(outerFragment, outerFragment.context);
    }

    public void onTextChanged(CharSequence charSequence,
                              int start, int before, int count) {
        if (charSequence.length() == 0) {
            outerFragment.moneyText.setText("");
            outerFragment.highlightAmountFields();
            outerFragment.showTip(outerFragment.context.getString(R.string.input_money_amount));
        } else {
            try {
                double amount = Double.valueOf(charSequence.toString());
                // An empty count is read as 0, which leads to the "count is zero" tip below.
                int packetCount = Integer.valueOf(TextUtils.isEmpty(outerFragment.countEdit.getText().toString().trim()) ? "0" :
                        outerFragment.countEdit.getText().toString().trim());
                if (packetCount == 0) {
                    outerFragment.highlightCountFields();
                    String money = "￥" + outerFragment.formatAmount(amount);
                    outerFragment.moneyText.setText(money);
                    outerFragment.showTip(outerFragment.context.getString(R.string.tip_money_count_zero));
                    return;
                }
                outerFragment.hideTip();
                if (packetCount > RPPreferenceManager.getInstance().getMaxPacketCount()) {
                    outerFragment.highlightCountFields();
                    String tipInfo = String.format(outerFragment.context.getString(R.string.tip_money_count_limit),
                            RPPreferenceManager.getInstance().getMaxPacketCount() + "");
                    outerFragment.showTip(tipInfo);
                    return;
                }
                if (amount == 0) {
                    outerFragment.highlightAmountFields();
                    outerFragment.showTip(outerFragment.context.getString(R.string.input_money_amount));
                    return;
                }
                // Treats input such as "05" as malformed and clears it; values like "0.5" pass
                // because they are not above 1.
                if (charSequence.toString().startsWith("0") && amount > 1) {
                    outerFragment.moneyText.setText("￥");
                    outerFragment.amountEdit.setText("");
                    GroupPacketFragment.setSendButtonEnabled(outerFragment, false);
                    return;
                }
                // The per-packet amount: total/count in random mode, or the typed amount as is in
                // equal mode. Example: 10 over 4 random packets gives 2.5.
                double avgMoney = outerFragment.isRandom ? amount / packetCount : amount;
                if (avgMoney < outerFragment.minAmount) {
                    outerFragment.highlightAmountFields();
                    String tipInfo = String.format(outerFragment.getString(R.string.input_money_limited_minimum),
                            outerFragment.formatAmount(outerFragment.minAmount));
                    outerFragment.showTip(tipInfo);
                    return;
                } else if (avgMoney > outerFragment.maxAmount) {
                    outerFragment.highlightAmountFields();
                    if (outerFragment.isRandom) {
                        outerFragment.moneyText.setText(String.format("￥%s", outerFragment.formatAmount(amount)));
                    } else {
                        outerFragment.moneyText.setText(String.format("￥%s", outerFragment.formatAmount(amount * packetCount)));
                    }
                    String tipInfo = String.format(outerFragment.context.getString(R.string.input_money_limited),
                            outerFragment.formatAmount(outerFragment.maxAmount));
                    outerFragment.showTip(tipInfo);
                    return;
                } else if (!TextUtils.isEmpty(outerFragment.countEdit.getText().toString()))
                    GroupPacketFragment.setSendButtonEnabled(outerFragment, true);
                if (outerFragment.isRandom) {
                    outerFragment.moneyText.setText(String.format("￥%s", outerFragment.formatAmount(amount)));
                } else {
                    outerFragment.moneyText.setText(String.format("￥%s", outerFragment.formatAmount(amount * packetCount)));
                }

                outerFragment.hideTip();
                return;

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }
}
