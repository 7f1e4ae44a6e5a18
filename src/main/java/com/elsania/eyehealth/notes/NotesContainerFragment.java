/*
 * Holds the two records lists, vision and refraction, and switches between them with two selector
 * buttons. onInit builds both EsightFragment instances and registers them by position with a
 * FragmentNavigator that shows them in fr_notes_fg. It then restores or defaults the shown
 * position. notifyData refreshes whichever lists have been added.
 */
package com.elsania.eyehealth.notes;

import android.content.DialogInterface;
import android.view.View;

import butterknife.OnClick;

import com.aspsine.fragmentnavigator.FragmentNavigator;
import com.elsania.common.base.BaseFragment;
import com.elsania.common.base.BaseWrapperFragment;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.utils.FragmentAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.HashMap;
import java.util.Map;

public class NotesContainerFragment extends BaseWrapperFragment {


    /**
     * Positions used as navigator keys. They are separate from EYESIGHT and DIOPTER, which are the
     * type codes passed into each list, though both pairs are 0 and 1.
     */
    private static int FG_EYESIGHT=0;
    private static int FG_DIOPTER=1;
    private Map<Integer, BaseFragment> fragmentList;

    private EsightFragment eyeSightFragment;
    private EsightFragment diopterFragment;



    private FragmentNavigator mFragmentNavigator;
    private FragmentAdapter fragmentAdapter;
    private String TAG = getClass().getSimpleName();

    private int EYESIGHT=0;
    private int DIOPTER=1;



    @OnClick({R.id.rb_selector_diopter, R.id.rb_selector_eyes})
    public void onViewClicked(View view) {
        // Each selector maps to one position, and any other id does nothing.
        switch (view.getId()) {
            case R.id.rb_selector_diopter:
                switchMenu(FG_DIOPTER);
                break;
            case R.id.rb_selector_eyes:
                switchMenu(FG_EYESIGHT);
                break;
            default:
                break;
        }
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_notes_container;
    }

    @Override
    public void onInit() {
        fragmentList = new HashMap<Integer, BaseFragment>(){ { // 双括号初始化
            eyeSightFragment = new EsightFragment(EYESIGHT);
            // Type 1 makes this instance load students with refraction records; type 0 loads those
            // with vision records.
            diopterFragment = new EsightFragment(DIOPTER);

            put(FG_EYESIGHT, eyeSightFragment);
            put(FG_DIOPTER, diopterFragment);
        } };

        fragmentAdapter = new FragmentAdapter();
        fragmentAdapter.setFragments(fragmentList, TAG);
        mFragmentNavigator = new FragmentNavigator(getChildFragmentManager(), fragmentAdapter, R.id.fr_notes_fg);
        // Used when no saved position is restored.
        mFragmentNavigator.setDefaultPosition(FG_EYESIGHT);

        // Passing the saved state lets the navigator restore the position shown before recreation,
        // which the next line then shows.
        mFragmentNavigator.onCreate(savedInstanceState);
        switchMenu(mFragmentNavigator.getCurrentPosition());
    }


    public void notifyData(){
        // A list not yet shown has not been added and its views are not bound, so it is skipped;
        // it loads its data in its own onInit when first shown.
        if (eyeSightFragment.isAdded()){
            eyeSightFragment.notifyData();
        }
        if (diopterFragment.isAdded()){
            diopterFragment.notifyData();
        }
    }


    /**
     * 切换Fragment
     *
     * @param id Fragment的位置
     */
    private void switchMenu(int id) {
        mFragmentNavigator.showFragment(id);
    }

    /**
     * Lets the user pick an entry from DataCenter's models, and the chosen index is stored through
     * setModelType.
     */
    private void selectModel() {
        new QMUIDialog.MenuDialogBuilder(getContext())
                .addItems(DataCenter.getInstance().models, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataCenter.getInstance().setModelType(which);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
