/*
 * Shows the students who have records of one kind, vision or refraction, chosen by the type, with
 * a count header and a click-through to the detail screen. The type is stored in the arguments so
 * it survives recreation. onInit reads the type back, builds the adapter over studentModelList and
 * fills it through notifyData, which the container calls again to refresh.
 */
package com.elsania.eyehealth.notes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.elsania.common.base.BaseWrapperFragment;
import com.elsania.device.db.DBCenter;
import com.elsania.device.db.models.StudentModel;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.vision.VisionDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class EsightFragment extends BaseWrapperFragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.ry_eyesight)
    RecyclerView ryEyeSight;

    @BindView(R.id.tv_count)
    TextView count;

    EsightAdapter esightAdapter;

    private LinearLayoutManager manager;

    //0为视力 1为屈光
    private int type;


    /**
     * Shared with the adapter; notifyData clears and refills it in place rather than replacing it,
     * so the adapter keeps seeing the same list.
     */
    List<StudentModel> studentModelList = new ArrayList<>();

    /**
     * Used when the system restores the fragment; the type comes back from the arguments.
     */
    public EsightFragment() {
    }

    /**
     * Writes the type into the arguments under "TYPE" as well as the field, because after a
     * restore only the arguments come back.
     */
    public EsightFragment(int type) {
        this.type=type;
        Bundle arguments = new Bundle();
        arguments.putInt("TYPE", type);
        setArguments(arguments);
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_notes_eyesight;
    }

    @Override
    public void onInit() {
        // Reading from the arguments gives an instance restored through the no-arg constructor the
        // right type.
        type = getArguments().getInt("TYPE");

        esightAdapter = new EsightAdapter(R.layout.item_notes, studentModelList);
        manager = new LinearLayoutManager(getActivity());
        ryEyeSight.setLayoutManager(manager);
        ryEyeSight.setAdapter(esightAdapter);
        // Called after the adapter is attached, since notifyData notifies esightAdapter and would
        // throw on a null adapter.
        notifyData();
        esightAdapter.setOnItemClickListener(this);
    }

    public void notifyData() {

        // Clearing first keeps repeated refreshes from adding duplicate rows.
        studentModelList.clear();

        switch (type){
            //视力
            case 0 :
                studentModelList.addAll(DBCenter.getInstance().getStudentByVision());
                // The count uses the size after the refill; for example 12 students formats
                // txt_count with "12".
                count.setText(String.format(getResources().getString(R.string.txt_count), String.valueOf(studentModelList.size())));
                esightAdapter.notifyDataSetChanged();
                break;
            //屈光
            case 1:
                studentModelList.addAll(DBCenter.getInstance().getStudentByDiopter());
                count.setText(String.format(getResources().getString(R.string.txt_count), String.valueOf(studentModelList.size())));
                esightAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        StudentModel studentModel = (StudentModel) adapter.getItem(position);
        // Guards against getItem giving no row for the clicked position, in which case nothing
        // opens.
        if (studentModel != null) {
            Intent intent = new Intent(activity, VisionDetailActivity.class);
            intent.putExtra("STUDENT_MODEL", studentModel);
            startActivity(intent);
        }
    }
}
