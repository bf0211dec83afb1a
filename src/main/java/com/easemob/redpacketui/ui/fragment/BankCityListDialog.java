/*
 * Dialog that lists BankInfo entries for one pick step chosen by eventTag. The chosen item is
 * reported to the target fragment through OnBankSelectedListener, and then the dialog dismisses
 * itself. The list and tag come from the arguments set by newInstance. The caller must set a
 * target fragment before the dialog is created. Only the branch step (296) shows a search box,
 * which is watched by BankBranchSearchWatcher.
 */
package com.easemob.redpacketui.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketui.R;
import com.easemob.redpacketui.adapter.BankCityAdapter;
import com.easemob.redpacketui.callback.RecyclerItemClickListener;
import com.easemob.redpacketui.recyclerview.widget.LinearLayoutManager;
import com.easemob.redpacketui.recyclerview.widget.RecyclerView;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

import java.util.ArrayList;

public class BankCityListDialog extends BaseDialogFragment implements RecyclerItemClickListener.OnItemClickListener {

    /**
     * Read from the arguments. It picks the title, the adapter mode, and whether the search box
     * and keyboard handling apply.
     */
    private int eventTag;

    ArrayList<BankInfo> bankList;

    private OnBankSelectedListener listener;

    BankCityAdapter adapter;

    private EditText searchEditText;

    /**
     * filteredBankList is created only for tag 296 and stays null otherwise. displayedBankList
     * starts as the same list object as bankList, not a copy.
     */
    ArrayList<BankInfo> filteredBankList;
    ArrayList<BankInfo> displayedBankList;


    /**
     * Values go into the arguments bundle, so they are available again when the dialog is
     * recreated.
     */
    public static BankCityListDialog newInstance(ArrayList<BankInfo> bankInfoList, int eventTag) {
        BankCityListDialog fragment = new BankCityListDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("bank_info_list", bankInfoList);
        args.putInt("event_tag", eventTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The listener comes from getTargetFragment, and a target that does not implement
            // OnBankSelectedListener makes the cast fail with a ClassCastException.
            listener = (OnBankSelectedListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement OnItemClickListener");
        }

        // A missing tag reads as 0, which sets no title and adds no search box.
        eventTag = getArguments().getInt("event_tag");
        bankList = getArguments().getParcelableArrayList("bank_info_list");
        displayedBankList = bankList;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.rp_bank_city_list_dialog;
    }

    @Override
    protected View getCustomView() {
        return null;
    }

    @Override
    protected void initViews(final View view, Bundle savedInstanceState) {
        RPTitleBar titleBar = (RPTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setSubTitleVisibility(View.GONE);
        // 276：省份，286：城市，296：支行
        if (eventTag == 276) {
            titleBar.setTitle(activity.getString(R.string.choose_province_title));
        }
        if (eventTag == 286) {
            titleBar.setTitle(activity.getString(R.string.choose_city_title));
        }
        // filteredBankList and the search watcher are set up only here, so the other tags never
        // filter.
        if (eventTag == 296) {
            titleBar.setTitle(activity.getString(R.string.choose_bank_branch_title));
            filteredBankList = new ArrayList<>();
            searchEditText = (EditText) view.findViewById(R.id.ed_search);
            searchEditText.setVisibility(View.VISIBLE);
            addSearchWatcher();
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.bank_city_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        manager.setAutoMeasureEnabled(true);
        adapter = new BankCityAdapter(eventTag);
        recyclerView.setAdapter(adapter);
        // The adapter starts with the full bankList.
        adapter.setData(bankList);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, BankCityListDialog.this));
    }

    public void addSearchWatcher() {
        searchEditText.addTextChangedListener(new BankBranchSearchWatcher(this));
    }

    /**
     * Only an exact match with one of the listed generic terms shows the toast and returns true; a
     * term with extra characters around it returns false. A null keyword throws
     * NullPointerException.
     */
    public boolean isBankKeyword(String keyword) {
        if (keyword.equals("支行") || keyword.equals("分行") || keyword.equals("交通") || keyword.equals("工商") || keyword.equals("农业") || keyword.equals("建设") || keyword.equals("华夏")) {
            showToast("请输入具体的信息");
            return true;
        }

        return false;
    }

    @Override
    public void onItemClick(View childView, int position) {
        // searchEditText exists only for tag 296, so the keyboard is hidden only then.
        if (eventTag == 296) {
            hideSoftKeyboard(searchEditText);
        }
        // The item is taken from adapter.getData() rather than bankList. The listener is told
        // before the dialog dismisses.
        listener.onBankSelected(adapter.getData().get(position), eventTag);
        dismiss();
    }

    public interface OnBankSelectedListener {
        void onBankSelected(BankInfo bankInfo, int eventTag);
    }

}
