/*
 * ButterKnife binding for VisionCheckResultActivity. It assigns five student text fields, four
 * EditTexts and a submit TextView from the given root. Clicks on the last five are routed to
 * separate no-argument methods of the activity. The clicked views are also kept in private fields,
 * so unbind can detach their listeners after clearing the activity's fields. unbind works once
 * only.
 */
package com.elsania.eyehealth.vision;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;

public class VisionCheckResultActivity_ViewBinding implements Unbinder {
    private VisionCheckResultActivity target;

    /**
     * The five viewX fields are the same Views as etOrUvca, etOlUcva, etOrVcc, etOlVcc and
     * tvSubmit. They are held so the listeners can still be removed once those fields are nulled.
     */
    private View viewOrUvca;

    private View viewOlUvca;

    private View viewOrVcc;

    private View viewOlVcc;

    private View viewSubmit;

    /**
     * Uses the window's decor view as the root for every lookup.
     */
    public VisionCheckResultActivity_ViewBinding(VisionCheckResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VisionCheckResultActivity_ViewBinding(final VisionCheckResultActivity target, View source) {
        this.target = target;

        View view;
        // The student detail views get no listener here; a missing id or wrong class throws at
        // bind time.
        target.tvStudentName = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tvStudentName'", TextView.class);
        target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
        target.tvStudentGrade = Utils.findRequiredViewAsType(source, R.id.tv_student_grade, "field 'tvStudentGrade'", TextView.class);
        target.tvStudentClass = Utils.findRequiredViewAsType(source, R.id.tv_student_class, "field 'tvStudentClass'", TextView.class);
        target.tvStudentAge = Utils.findRequiredViewAsType(source, R.id.tv_student_age, "field 'tvStudentAge'", TextView.class);
        // Each EditText gets its own handler method, so the activity needs no id check.
        // setOnClickListener replaces any click listener the view already had.
        view = Utils.findRequiredView(source, R.id.et_or_uvca, "field 'etOrUvca' and method 'showChooseRucva'");
        target.etOrUvca = Utils.castView(view, R.id.et_or_uvca, "field 'etOrUvca'", EditText.class);
        viewOrUvca = view;
        // Debounced, so quick repeated taps do not call showChooseRucva several times in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showChooseRucva();
            }
        });
        view = Utils.findRequiredView(source, R.id.et_ol_uvca, "field 'etOlUcva' and method 'showChooseLucva'");
        target.etOlUcva = Utils.castView(view, R.id.et_ol_uvca, "field 'etOlUcva'", EditText.class);
        viewOlUvca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showChooseLucva();
            }
        });
        view = Utils.findRequiredView(source, R.id.et_or_vcc, "field 'etOrVcc' and method 'showChooseRvcc'");
        target.etOrVcc = Utils.castView(view, R.id.et_or_vcc, "field 'etOrVcc'", EditText.class);
        viewOrVcc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showChooseRvcc();
            }
        });
        // etOlVcc's handler is showChooselvcc, spelled as in the activity; the quoted text only
        // feeds the error message.
        view = Utils.findRequiredView(source, R.id.et_ol_vcc, "field 'etOlVcc' and method 'showChooselvcc'");
        target.etOlVcc = Utils.castView(view, R.id.et_ol_vcc, "field 'etOlVcc'", EditText.class);
        viewOlVcc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showChooselvcc();
            }
        });
        // tv_submit is bound as a TextView with the submit handler, not as a Button.
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'submit'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        // target is read into a local so the field can be nulled before the views are cleared; a
        // second unbind throws.
        VisionCheckResultActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Activity fields are nulled so they no longer reference the old view tree.
        target.tvStudentName = null;
        target.tvSchool = null;
        target.tvStudentGrade = null;
        target.tvStudentClass = null;
        target.tvStudentAge = null;
        target.etOrUvca = null;
        target.etOlUcva = null;
        target.etOrVcc = null;
        target.etOlVcc = null;
        target.tvSubmit = null;

        // Listener removal goes through the kept views because the activity fields were just set
        // to null; each listener captures target.
        viewOrUvca.setOnClickListener(null);
        viewOrUvca = null;
        viewOlUvca.setOnClickListener(null);
        viewOlUvca = null;
        viewOrVcc.setOnClickListener(null);
        viewOrVcc = null;
        viewOlVcc.setOnClickListener(null);
        viewOlVcc = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
    }
}
