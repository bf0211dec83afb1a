/*
 * Filters the bank list of the BankCityListDialog given to its constructor as the user types. It
 * writes the result into that dialog's package-private fields displayedBankList and
 * filteredBankList and then pushes it to the dialog's adapter.
 */
package com.easemob.redpacketui.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.easemob.redpacketsdk.bean.BankInfo;

/**
 * Narrows the branch list to the names holding the typed words; a bare generic word is refused.
 */
class BankBranchSearchWatcher implements TextWatcher {
    final BankCityListDialog dialog;

    BankBranchSearchWatcher(BankCityListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        // An empty or all-blank query restores the full list.
        if (keyword.isEmpty()) {
            dialog.displayedBankList = dialog.bankList;
        } else if (dialog.isBankKeyword(keyword)) {
            return;
        } else {
            // The filtered list is one reused object, cleared on each pass. Matching is a
            // case-sensitive substring test: typing "Road" keeps "East Road Branch" but drops
            // "east road".
            dialog.filteredBankList.clear();
            for (BankInfo info : dialog.bankList) {
                if (info.bankName.contains(keyword)) dialog.filteredBankList.add(info);
            }
            dialog.displayedBankList = dialog.filteredBankList;
        }
        dialog.adapter.setData(dialog.displayedBankList);
    }
}
