/*
 * Checks the transfer amount as it is typed and trims it to two decimals. It toggles
 * TransferFragment's button and tip popup accordingly. Before each change it reloads the limits
 * from preferences, so the checks compare against current values.
 */
package com.easemob.redpacketui.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.easemob.redpacketui.R;

class TransferAmountTextWatcher implements TextWatcher {
    final TransferFragment transferFragment;

    TransferAmountTextWatcher(TransferFragment transferFragment) {
        this.transferFragment = transferFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        transferFragment.loadTransferLimits();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty input disables the button and hides any tip; a lone "." also disables it but
        // leaves any tip showing.
        if (s.length() == 0) {
            transferFragment.transferButton.setClickable(false);
            transferFragment.transferButton.setBackgroundResource(R.drawable.rp_btn_blue_default_shape);
            transferFragment.dismissTips();
        } else if (s.length() == 1 && s.toString().indexOf(".") == 0) {
            transferFragment.transferButton.setClickable(false);
            transferFragment.transferButton.setBackgroundResource(R.drawable.rp_btn_blue_default_shape);
        } else {
            try {
                double amount = Double.valueOf(s.toString());
                // A zero amount such as "0" or "0.0" disables the button silently; the error tip
                // appears only for "0.00", ".00" or an input eight characters long.
                if (amount == 0) {
                    transferFragment.transferButton.setClickable(false);
                    transferFragment.transferButton.setBackgroundResource(R.drawable.rp_btn_blue_default_shape);
                    if (s.toString().equals("0.00") || s.toString().equals(".00") || s.length() == 8) {
                        transferFragment.showTips(transferFragment.titleBar, transferFragment.tipsText,
                                transferFragment.context.getString(R.string.input_transfer_error));
                    }
                    return;
                }
                if (amount > 0) {
                    // Below minAmount the button is disabled and the generic error tip is shown,
                    // then the method returns.
                    if (amount < transferFragment.minAmount) {
                        transferFragment.transferButton.setClickable(false);
                        transferFragment.transferButton.setBackgroundResource(R.drawable.rp_btn_blue_default_shape);
                        transferFragment.showTips(transferFragment.titleBar, transferFragment.tipsText,
                                transferFragment.context.getString(R.string.input_transfer_error));
                        return;
                    }
                    // Above maxAmount, e.g. 250 against a limit of 200, the limit from
                    // formatAmount is inserted into input_transfer_limited.
                    if (amount > transferFragment.maxAmount) {
                        transferFragment.transferButton.setClickable(false);
                        transferFragment.transferButton.setBackgroundResource(R.drawable.rp_btn_blue_default_shape);
                        String msg = transferFragment.formatAmount(transferFragment.maxAmount);
                        String errorMsg = String.format(transferFragment.context.getString(R.string.input_transfer_limited), msg);
                        transferFragment.showTips(transferFragment.titleBar, transferFragment.tipsText, errorMsg);
                        return;
                    }
                }
                // Reached when no check above returned: the button becomes clickable with the
                // active selector and any tip is hidden.
                transferFragment.transferButton.setClickable(true);
                transferFragment.transferButton.setBackgroundResource(R.drawable.rp_btn_blue_selector);
                transferFragment.dismissTips();
            } catch (NumberFormatException e) {
                // Text that Double.valueOf rejects, e.g. "1.2.", only prints the stack trace; the
                // button and tip keep their previous state.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deletes the character three places after the first dot, e.g. "1.234" with the dot at 1
        // loses index 4 and becomes "1.23"; editing s fires this watcher again on the trimmed
        // text.
        String temp = s.toString();
        int posDot = temp.indexOf(".");
        // A leading dot is handled here because the posDot <= 0 return below would skip it, e.g.
        // ".123" becomes ".12".
        if (posDot == 0) {
            if (temp.length() - 1 > 2) {
                s.delete(posDot + 3, posDot + 4);
            }
        }
        if (posDot <= 0) return;
        if (temp.length() - posDot - 1 > 2) {
            s.delete(posDot + 3, posDot + 4);
        }
    }
}
