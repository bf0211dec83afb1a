/*
 * First step of binding a card. The province, city and branch fields are filled from a
 * BankCityListDialog opened with this fragment as its target. onBankSelected receives the chosen
 * entry together with the event tag the picker was opened with, and the tag selects the field to
 * fill. The next button checks that all five fields hold text, stores the card number, branch and
 * phone in RPPreferenceManager, and moves the hosting RPBankCardActivity to step 2. It then
 * replaces the form with SetPayPasswordFragment on the back stack.
 */
package com.easemob.redpacketui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Card form: card number, province, city and branch from the picker, phone; then the pay password.
 */
public class BindBankCardFragment extends BaseFragment implements View.OnClickListener, BankCityListDialog.OnBankSelectedListener {
    private EditText cardEdit, phoneEdit;
    private TextView provinceText, cityText, branchText;

    /**
     * bankInfoList may be null; the branch picker then falls back to the resource array.
     */
    public static Fragment newInstance(int bindFromTag, String chargeAmount, ArrayList<BankInfo> bankInfoList) {
        BindBankCardFragment fragment = new BindBankCardFragment();
        Bundle args = new Bundle();
        args.putInt("bind_from_tag", bindFromTag);
        args.putString("extra_charge_amount", chargeAmount);
        args.putParcelableArrayList("extra_bank_list_info", bankInfoList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getTargetView() {
        return getView();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        cardEdit = (EditText) view.findViewById(R.id.et_card_no);
        phoneEdit = (EditText) view.findViewById(R.id.et_card_phone);
        provinceText = (TextView) view.findViewById(R.id.tv_card_province);
        cityText = (TextView) view.findViewById(R.id.tv_card_city);
        branchText = (TextView) view.findViewById(R.id.tv_card_branch);
        provinceText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        branchText.setOnClickListener(this);
        view.findViewById(R.id.btn_card_next).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_fragment_bind_card;
    }

    /**
     * Wraps each name of a string array in a BankInfo, so provinces and cities use the same picker
     * as banks.
     */
    private ArrayList<BankInfo> list(int arrayId) {
        ArrayList<BankInfo> list = new ArrayList<>();
        for (String name : getResources().getStringArray(arrayId)) list.add(new BankInfo(name));
        return list;
    }

    private void pick(ArrayList<BankInfo> list, int eventTag) {
        BankCityListDialog dialog = BankCityListDialog.newInstance(list, eventTag);
        // The target fragment is what lets the dialog reach this fragment's onBankSelected.
        dialog.setTargetFragment(this, 0);
        dialog.show(fragmentManager(getActivity()), "bankCityList");
    }

    @Override
    public void onClick(View v) {
        if (v == provinceText) {
            // Tags 276, 286 and 296 mark which field a picker fills; onBankSelected maps them
            // back.
            pick(list(R.array.rp_provinces), 276);
        } else if (v == cityText) {
            pick(list(R.array.rp_cities), 286);
        } else if (v == branchText) {
            ArrayList<BankInfo> banks = getArguments().getParcelableArrayList("extra_bank_list_info");
            pick(banks != null ? banks : list(R.array.rp_bank_branches), 296);
        } else if (TextUtils.isEmpty(cardEdit.getText()) || TextUtils.isEmpty(phoneEdit.getText()) || TextUtils.isEmpty(provinceText.getText())
                || TextUtils.isEmpty(cityText.getText()) || TextUtils.isEmpty(branchText.getText())) {
            showToast(getString(R.string.rp_card_incomplete));
        } else {
            RPPreferenceManager.getInstance().setBankCard(cardEdit.getText().toString(), branchText.getText().toString(),
                    phoneEdit.getText().toString());
            // The cast requires the host to be an RPBankCardActivity.
            RPBankCardActivity activity = (RPBankCardActivity) getActivity();
            activity.setStep(2);
            activity.setTitleText(getString(R.string.title_set_pay_pwd));
            // The back-stack entry is what SetPayPasswordFragment.back pops to show this form
            // again.
            fragmentManager(activity).beginTransaction().replace(R.id.bc_fragment_container, new SetPayPasswordFragment(),
                    "set_pay_password").addToBackStack(null).commit();
        }
    }

    @Override
    public void onBankSelected(BankInfo bankInfo, int eventTag) {
        // Any tag other than 276 or 286 fills the branch field; 296 from the branch picker lands
        // in branchText.
        TextView target = eventTag == 276 ? provinceText : eventTag == 286 ? cityText : branchText;
        target.setText(bankInfo.bankName);
    }
}
