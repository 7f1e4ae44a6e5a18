/*
 * ButterKnife binding for SettingActivity. The constructor looks up every field by id in the given
 * root, casts each to its declared type, and wires fourteen views to the activity's single
 * onViewClicked through debouncing listeners. Each clickable view is also stored in a private
 * field, so unbind can detach its listener after the activity's fields are nulled. The
 * one-argument constructor binds against the window's decor view. Construction must complete
 * before unbind, and unbind may run only once.
 */
package com.elsania.eyehealth.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsania.eyehealth.R;
import com.elsania.eyehealth.widget.SelectView;

/**
 * Binds the toolbar ids of the window, the option views and the buttons; the 14 click ids go to
 * onViewClicked.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the binding as spent.
     */
    private SettingActivity target;
    /**
     * Each viewX field holds the same View as the matching activity field. It is kept here because
     * unbind nulls the activity's copies before removing the click listeners.
     */
    private View viewBtnCancel;
    private View viewSvNo;
    private View viewSvStandard;
    private View viewSvFast;
    private View viewSv5;
    private View viewSv51;
    private View viewSvEnd52;
    private View viewSvEnd53;
    private View viewSvDistance25;
    private View viewSvDistance3;
    private View viewSvDistance5;
    private View viewSvYes;
    private View viewRlLogout;
    private View viewBtnConfirm;

    /**
     * The decor view is the root, so ids in both the toolbar and the content layout are found
     * under it.
     */
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because the anonymous listeners below capture it and call back into this
     * activity instance.
     */
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        // Scratch variable reused for every clickable view; its value is copied into the matching
        // viewX field before the next lookup overwrites it.
        View view;
        // Required lookups throw when the id is absent from source or the view is not of the given
        // class. A layout change that drops or retypes one of these ids therefore fails at bind
        // time.
        target.baseToolbar = Utils.findRequiredViewAsType(source, R.id.base_toolbar, "field 'baseToolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbarTitleMiddle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_middle, "field 'toolbarTitleMiddle'", TextView.class);
        target.rlTitleContainer = Utils.findRequiredViewAsType(source, R.id.rl_title_container, "field 'rlTitleContainer'", RelativeLayout.class);
        target.csParent = Utils.findRequiredViewAsType(source, R.id.cs_parent, "field 'csParent'", ConstraintLayout.class);
        // The logo, info, name, address and more views are bound for the activity's use but get no
        // listener here.
        target.rlLogo = Utils.findRequiredViewAsType(source, R.id.rl_logo, "field 'rlLogo'", RelativeLayout.class);
        target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
        target.civLogo = Utils.findRequiredViewAsType(source, R.id.civ_logo, "field 'civLogo'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.imgMore = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'imgMore'", ImageView.class);
        target.rlMore = Utils.findRequiredViewAsType(source, R.id.rl_more, "field 'rlMore'", RelativeLayout.class);
        target.tvBleName = Utils.findRequiredViewAsType(source, R.id.tv_ble_name, "field 'tvBleName'", TextView.class);
        // Clickable views are found first as plain View and cast separately, so the uncast
        // reference can be kept for listener removal. The description string names both the field
        // and the handler for the error message.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        viewBtnCancel = view;
        // DebouncingOnClickListener drops taps that follow each other too closely, then forwards
        // the tapped view to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // One handler serves all fourteen views, so the activity can tell them apart only
                // by v. A view added here needs a matching branch there.
                target.onViewClicked(v);
            }
        });
        // sv_no is bound here and sv_yes near the end; they are separate SelectView views with
        // separate listeners.
        view = Utils.findRequiredView(source, R.id.sv_no, "field 'svNo' and method 'onViewClicked'");
        target.svNo = Utils.castView(view, R.id.sv_no, "field 'svNo'", SelectView.class);
        viewSvNo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // sv_standard and sv_fast follow the same pattern. The cast to SelectView fails at bind
        // time if the layout uses another class for either id.
        view = Utils.findRequiredView(source, R.id.sv_standard, "field 'svStandard' and method 'onViewClicked'");
        target.svStandard = Utils.castView(view, R.id.sv_standard, "field 'svStandard'", SelectView.class);
        viewSvStandard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sv_fast, "field 'svFast' and method 'onViewClicked'");
        target.svFast = Utils.castView(view, R.id.sv_fast, "field 'svFast'", SelectView.class);
        viewSvFast = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Ids sv_5 and sv_5_1 map to fields sv5 and sv51. The mapping exists only in these calls,
        // so renaming either side needs this binding updated.
        view = Utils.findRequiredView(source, R.id.sv_5, "field 'sv5' and method 'onViewClicked'");
        target.sv5 = Utils.castView(view, R.id.sv_5, "field 'sv5'", SelectView.class);
        viewSv5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sv_5_1, "field 'sv51' and method 'onViewClicked'");
        target.sv51 = Utils.castView(view, R.id.sv_5_1, "field 'sv51'", SelectView.class);
        viewSv51 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // svEnd52 and svEnd53 are bound the same way, each with its own listener object.
        view = Utils.findRequiredView(source, R.id.sv_end_5_2, "field 'svEnd52' and method 'onViewClicked'");
        target.svEnd52 = Utils.castView(view, R.id.sv_end_5_2, "field 'svEnd52'", SelectView.class);
        viewSvEnd52 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sv_end_5_3, "field 'svEnd53' and method 'onViewClicked'");
        target.svEnd53 = Utils.castView(view, R.id.sv_end_5_3, "field 'svEnd53'", SelectView.class);
        viewSvEnd53 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The three distance views, sv_distance_2_5, sv_distance_3 and sv_distance_5, share
        // onViewClicked like every other view here.
        view = Utils.findRequiredView(source, R.id.sv_distance_2_5, "field 'svDistance25' and method 'onViewClicked'");
        target.svDistance25 = Utils.castView(view, R.id.sv_distance_2_5, "field 'svDistance25'", SelectView.class);
        viewSvDistance25 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sv_distance_3, "field 'svDistance3' and method 'onViewClicked'");
        target.svDistance3 = Utils.castView(view, R.id.sv_distance_3, "field 'svDistance3'", SelectView.class);
        viewSvDistance3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sv_distance_5, "field 'svDistance5' and method 'onViewClicked'");
        target.svDistance5 = Utils.castView(view, R.id.sv_distance_5, "field 'svDistance5'", SelectView.class);
        viewSvDistance5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // sv_yes is the last of the eleven SelectView bindings.
        view = Utils.findRequiredView(source, R.id.sv_yes, "field 'svYes' and method 'onViewClicked'");
        target.svYes = Utils.castView(view, R.id.sv_yes, "field 'svYes'", SelectView.class);
        viewSvYes = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // rl_logout is cast as RelativeLayout, not as a button; attaching the listener makes the
        // row clickable.
        view = Utils.findRequiredView(source, R.id.rl_logout, "field 'rlLogout' and method 'onViewClicked'");
        target.rlLogout = Utils.castView(view, R.id.rl_logout, "field 'rlLogout'", RelativeLayout.class);
        viewRlLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // btn_confirm is bound last. A missing id anywhere above throws before this point, leaving
        // the earlier listeners attached and no binding returned.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // A second call finds target null and throws, so each binding must be unbound exactly
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the field resets, so the binding is already marked spent while the rest
        // runs.
        this.target = null;

        // Nulling the activity's view fields drops its references to the old view tree. Activity
        // code must not touch these fields after unbind.
        target.baseToolbar = null;
        target.toolbarTitle = null;
        target.toolbarTitleMiddle = null;
        target.rlTitleContainer = null;
        target.csParent = null;
        target.rlLogo = null;
        target.llInfo = null;
        target.civLogo = null;
        target.tvName = null;
        target.tvAddress = null;
        target.imgMore = null;
        target.rlMore = null;
        target.tvBleName = null;
        target.btnCancel = null;
        target.svNo = null;
        target.svStandard = null;
        target.svFast = null;
        target.sv5 = null;
        target.sv51 = null;
        target.svEnd52 = null;
        target.svEnd53 = null;
        target.svDistance25 = null;
        target.svDistance3 = null;
        target.svDistance5 = null;
        target.svYes = null;
        target.rlLogout = null;
        target.btnConfirm = null;

        // Listeners are removed through the kept references because the activity fields are
        // already null. Each listener holds target, so one left attached would keep the activity
        // reachable from its view.
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
        viewSvNo.setOnClickListener(null);
        viewSvNo = null;
        viewSvStandard.setOnClickListener(null);
        viewSvStandard = null;
        viewSvFast.setOnClickListener(null);
        viewSvFast = null;
        viewSv5.setOnClickListener(null);
        viewSv5 = null;
        viewSv51.setOnClickListener(null);
        viewSv51 = null;
        viewSvEnd52.setOnClickListener(null);
        viewSvEnd52 = null;
        viewSvEnd53.setOnClickListener(null);
        viewSvEnd53 = null;
        viewSvDistance25.setOnClickListener(null);
        viewSvDistance25 = null;
        viewSvDistance3.setOnClickListener(null);
        viewSvDistance3 = null;
        viewSvDistance5.setOnClickListener(null);
        viewSvDistance5 = null;
        viewSvYes.setOnClickListener(null);
        viewSvYes = null;
        viewRlLogout.setOnClickListener(null);
        viewRlLogout = null;
        // The constructor either assigns all fourteen view fields or throws, so none of them is
        // null here.
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
    }
}
