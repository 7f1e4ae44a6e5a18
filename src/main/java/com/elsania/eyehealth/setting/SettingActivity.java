/*
 * Shows a settings screen where the user picks one option in each of four groups (mode, vision end
 * value, test distance and a yes/no choice), then saves the picks into the shared DataCenter
 * singleton. onInit builds the default entities, fills modelEntities with one SettingEntity per
 * SelectView, then reads the saved values from DataCenter and highlights the matching views. Each
 * selection click swaps the highlighted view in its group and replaces that group's current
 * entity. Confirm writes the four current entities to DataCenter, cancel restores the defaults,
 * and a UserInfoPresenter fills the name fields and handles logout.
 */
package com.elsania.eyehealth.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsania.common.base.AppConstant;
import com.elsania.common.base.BaseWrapperActivity;
import com.elsania.common.base.mvp.BasePresenter;
import com.elsania.common.util.LogUtils;
import com.elsania.eyehealth.R;
import com.elsania.eyehealth.base.DataCenter;
import com.elsania.eyehealth.common.entity.LoginResponse;
import com.elsania.eyehealth.common.entity.SettingEntity;
import com.elsania.eyehealth.common.utils.ReminderDialog;
import com.elsania.eyehealth.notes.UserInfo;
import com.elsania.eyehealth.notes.UserInfoPresenter;
import com.elsania.eyehealth.widget.SelectView;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;

public class SettingActivity extends BaseWrapperActivity implements UserInfo {
	@BindView(R.id.base_toolbar)
	Toolbar baseToolbar;
	@BindView(R.id.toolbar_title)
	TextView toolbarTitle;
	@BindView(R.id.toolbar_title_middle)
	TextView toolbarTitleMiddle;
	@BindView(R.id.rl_title_container)
	RelativeLayout rlTitleContainer;
	@BindView(R.id.cs_parent)
	ConstraintLayout csParent;
	@BindView(R.id.rl_logo)
	RelativeLayout rlLogo;
	@BindView(R.id.ll_info)
	LinearLayout llInfo;
	@BindView(R.id.civ_logo)
	ImageView civLogo;
	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.tv_address)
	TextView tvAddress;
	@BindView(R.id.img_more)
	ImageView imgMore;
	@BindView(R.id.rl_more)
	RelativeLayout rlMore;
	@BindView(R.id.rl_logout)
	RelativeLayout rlLogout;
	@BindView(R.id.tv_ble_name)
	TextView tvBleName;
	@BindView(R.id.sv_no)
	SelectView svNo;
	@BindView(R.id.sv_standard)
	SelectView svStandard;
	@BindView(R.id.sv_fast)
	SelectView svFast;
	@BindView(R.id.sv_5)
	SelectView sv5;
	@BindView(R.id.sv_5_1)
	SelectView sv51;
	@BindView(R.id.sv_end_5_2)
	SelectView svEnd52;
	@BindView(R.id.sv_end_5_3)
	SelectView svEnd53;
	@BindView(R.id.sv_distance_2_5)
	SelectView svDistance25;
	@BindView(R.id.sv_distance_3)
	SelectView svDistance3;
	@BindView(R.id.sv_distance_5)
	SelectView svDistance5;
	@BindView(R.id.sv_yes)
	SelectView svYes;
	@BindView(R.id.btn_cancel)
	Button btnCancel;
	@BindView(R.id.btn_confirm)
	Button btnConfirm;
	/**
	 * Created in onInit, so getPresenter returns null before that runs.
	 */
	private UserInfoPresenter userInfoPresenter;

	/**
	 * Lookup table with one entry per SelectView, in group order: mode, end, distance, yes/no;
	 * selectSetting finds a view only through this list.
	 */
	private ArrayList<SettingEntity> modelEntities;
	/**
	 * Default picks that back2Init restores; built once in initSelect.
	 */
	private SettingEntity is4InitEntity;
	private SettingEntity distanceInitEntity;
	private SettingEntity endInitEntity;
	private SettingEntity modelInitEntity;

	/**
	 * Current pick per group; these are usually built with a null view and serve only as keys for
	 * the lookup in modelEntities.
	 */
	private SettingEntity modelEntity;
	private SettingEntity endEntity;
	private SettingEntity distanceEntity;
	private SettingEntity down4Entity;

	@Override
	public int onCreateRootView (Bundle bundle) {
		return R.layout.activity_setting;
	}

	@Override
	public void onLifecycleOwnerBindPresenter () {

	}

	@Override
	public void onInit () {
		// Sets up the immersive status bar, letting ImmersionBar switch its text colour for dark
		// mode.
		ImmersionBar.with(this)
				.autoDarkModeEnable(true)
				.init();

		civLogo.setImageResource(R.drawable.img_level);
		civLogo.setImageLevel(3);

		toolbarTitle.setVisibility(View.GONE);
		toolbarTitleMiddle.setVisibility(View.VISIBLE);
		toolbarTitleMiddle.setTextColor(getResources().getColor(R.color.white));
		toolbarTitleMiddle.setText(getResources().getString(R.string.setting_title));

		// The presenter reports back through the UserInfo methods below, such as setUserInfo.
		userInfoPresenter = new UserInfoPresenter(this);
		userInfoPresenter.setUserInfo();

		// Order matters: setSelectView calls selectSetting, which searches modelEntities, so
		// initData must have filled the list first.
		initSelect();
		initData();
		setSelectView();
	}

	@Override
	public BasePresenter getPresenter () {
		return userInfoPresenter;
	}

	@OnClick({
			R.id.btn_cancel, R.id.sv_no, R.id.sv_standard, R.id.sv_fast,
			R.id.sv_5, R.id.sv_5_1, R.id.sv_end_5_2, R.id.sv_end_5_3,
			R.id.sv_distance_2_5, R.id.sv_distance_3, R.id.sv_distance_5,
			R.id.sv_yes,
			R.id.rl_logout, R.id.btn_confirm
	})
	public void onViewClicked (View view) {
		// Selection clicks are routed by group, so each setter only has to tell apart the ids of
		// its own group.
		switch (view.getId()) {
			case R.id.rl_logout:
				userInfoPresenter.logout();
				break;
			case R.id.sv_yes:
			case R.id.sv_no:
				setDown4(view.getId());
				break;
			case R.id.sv_5:
			case R.id.sv_5_1:
			case R.id.sv_end_5_2:
			case R.id.sv_end_5_3:
				setEnd(view.getId());
				break;
			case R.id.sv_distance_2_5:
			case R.id.sv_distance_3:
			case R.id.sv_distance_5:
				setDistance(view.getId());
				break;
			case R.id.sv_standard:
			case R.id.sv_fast:
				setModel(view.getId());
				break;
			case R.id.btn_confirm:

				setModel2DataCenter();
				break;
			case R.id.btn_cancel:
				back2Init();
				break;
			default:
				break;
		}
	}

	@Override
	public void onLeftImageClick (View view) {
		super.onLeftImageClick(view);

		finish();
	}

	@Override
	public void showMessage (String message) {

	}

	@Override
	public void showLoading () {

	}

	@Override
	public void hideLoading () {

	}

	@Override
	public void setUserInfo (LoginResponse.DataBean.UserBean userBean) {
		// Both the name and the address field show the username.
		tvName.setText(userBean.getUsername());
		tvAddress.setText(userBean.getUsername());
	}

	public void initSelect(){
		modelInitEntity = getSettingEntity(1,svStandard);
		endInitEntity = getSettingEntity(AppConstant.VISION_END_5_0_VALUE,sv5);
		distanceInitEntity = getSettingEntity(AppConstant.VISION_DISTANCE_5_VALUE,svDistance5);
		// selectSetting ignores the view stored on the entity it is given and uses the view of the
		// equal entry in modelEntities, so the view passed here does not decide what gets
		// highlighted.
		is4InitEntity = getSettingEntity(false,svYes);
	}

	/**
	 * Deselects the current picks before selecting the defaults; in the reverse order, a current
	 * pick equal to its default would end up cleared.
	 */
	public void back2Init() {

		selectSetting(modelEntity,false);
		selectSetting(distanceEntity,false);
		selectSetting(endEntity,false);
		selectSetting(down4Entity,false);

		selectSetting(modelInitEntity,true);
		selectSetting(endInitEntity,true);
		selectSetting(distanceInitEntity,true);
		selectSetting(is4InitEntity,true);

		modelEntity = modelInitEntity;
		endEntity = endInitEntity;
		distanceEntity = distanceInitEntity;
		down4Entity =  is4InitEntity;
	}

	/**
	 * Relies on setSelectView having set all four current entities; otherwise the getModel calls
	 * throw NullPointerException.
	 */
	public void setModel2DataCenter(){
		DataCenter dataCenter = DataCenter.getInstance();
		dataCenter.setModelType(modelEntity.getModel());
		dataCenter.setVisionEnd(endEntity.getModel());
		dataCenter.setVisionDistance(distanceEntity.getModel());
		// The yes/no entity's value is turned back into a boolean by comparing it with DOWN_4_YES.
		dataCenter.setVisionTypeIsDown4(down4Entity.getModel() == AppConstant.DOWN_4_YES);

		LogUtils.d("model : " + dataCenter.getModelType() + " end : "+ dataCenter.getVisionEnd() + " distance : " + dataCenter.getVisionDistance() + " down4 : " + dataCenter.isVisionTypeDown4());

		ReminderDialog.getTipRemindDialog(this, QMUITipDialog.Builder.ICON_TYPE_INFO, getResources().getString(R.string.reminder_setting_save_success)).show();
	}

	/**
	 * Builds an entity for an int option; the view may be null when the entity is used only as a
	 * lookup key.
	 */
	public SettingEntity getSettingEntity(int modelSetting, SelectView selectView){
		SettingEntity settingEntity = new SettingEntity();
		settingEntity.setModel(modelSetting);
		settingEntity.setSelectView(selectView);

		return settingEntity;
	}

	/**
	 * Boolean overload for the yes/no group; SettingEntity receives the flag through its own
	 * setModel(boolean).
	 */
	public SettingEntity getSettingEntity(boolean is4Set, SelectView selectView){
		SettingEntity settingEntity = new SettingEntity();
		settingEntity.setModel(is4Set);
		settingEntity.setSelectView(selectView);

		return settingEntity;
	}

	private void initData () {
		// Double-brace initialisation: an anonymous ArrayList subclass whose initialiser adds 11
		// entries (2 mode, 4 end, 3 distance, 2 yes/no).
		modelEntities = new ArrayList<SettingEntity>(){{
			add(getSettingEntity(1,svStandard));
			add(getSettingEntity(0,svFast));

			add(getSettingEntity(AppConstant.VISION_END_5_0_VALUE,sv5));
			add(getSettingEntity(AppConstant.VISION_END_5_1_VALUE,sv51));
			add(getSettingEntity(AppConstant.VISION_END_5_2_VALUE,svEnd52));
			add(getSettingEntity(AppConstant.VISION_END_5_3_VALUE,svEnd53));

			add(getSettingEntity(AppConstant.VISION_DISTANCE_2_5_VALUE,svDistance25));
			add(getSettingEntity(AppConstant.VISION_DISTANCE_3_VALUE,svDistance3));
			add(getSettingEntity(AppConstant.VISION_DISTANCE_5_VALUE,svDistance5));

			add(getSettingEntity(true,svYes));
			add(getSettingEntity(false,svNo));
		}};
	}

	/**
	 * Turns the stored DataCenter values into key entities and highlights the matching view in
	 * each group.
	 */
	public void setSelectView(){
		DataCenter dataCenter = DataCenter.getInstance();
		modelEntity = getSettingEntity(dataCenter.getModelType(), null);
		endEntity = getSettingEntity(dataCenter.getVisionEnd(), null);
		distanceEntity = getSettingEntity(dataCenter.getVisionDistance(), null);
		down4Entity = getSettingEntity(dataCenter.isVisionTypeDown4(), null);

		selectSetting(modelEntity,true);
		selectSetting(endEntity,true);
		selectSetting(distanceEntity,true);
		selectSetting(down4Entity,true);
	}

	/**
	 * indexOf uses SettingEntity.equals and returns the first equal entry in list order; if none
	 * matches, index is -1 and get throws IndexOutOfBoundsException.
	 */
	public void selectSetting(SettingEntity settingEntity, boolean select){
		int index = modelEntities.indexOf(settingEntity);
		modelEntities.get(index).getSelectView().setSelect(select);
	}

	public void setModel(int id){
		// -1 marks an id outside this group, which toggleSelect treats as no change.
		int model = -1;
		switch (id) {
			case R.id.sv_standard:
				model = 1;
				break;
			case R.id.sv_fast:
				model = 0;
				break;
		}
		modelEntity = toggleSelect(model,modelEntity);
		LogUtils.d("setModel model : " + modelEntity.getModel() + " end : "+ endEntity.getModel() + " distance : " + distanceEntity.getModel() + " down4 : " + down4Entity.getModel());
	}

	/**
	 * Example: current pick standard (1) and fast is clicked, so model is 0; a key for 0 is built,
	 * the standard entry is deselected, the fast entry is selected, and the new key becomes the
	 * current pick.
	 */
	private SettingEntity toggleSelect(int model, SettingEntity settingEntity) {
		LogUtils.d("toggleSelect model : " + model);
		if (model!= -1){
			SettingEntity newEntity = getSettingEntity(model,null);
			selectSetting(settingEntity,false);
			selectSetting(newEntity,true);
			return newEntity;
		}else {
			// No matching id, so the current pick and the highlighted view stay as they are.
			return settingEntity;
		}
	}

	public void setEnd(int id){
		int end = -1;
		switch (id) {
			case R.id.sv_5:
				end = AppConstant.VISION_END_5_0_VALUE;
				break;
			case R.id.sv_5_1:
				end = AppConstant.VISION_END_5_1_VALUE;
				break;
			case R.id.sv_end_5_2:
				end = AppConstant.VISION_END_5_2_VALUE;
				break;
			case R.id.sv_end_5_3:
				end = AppConstant.VISION_END_5_3_VALUE;
				break;
		}
		LogUtils.d("setEnd model : "+ end);

		endEntity = toggleSelect(end,endEntity);

		LogUtils.d("setEnd endEntity : "+ endEntity);
		LogUtils.d("setEnd model : " + modelEntity.getModel() + " end : "+ endEntity.getModel() + " distance : " + distanceEntity.getModel() + " down4 : " + down4Entity.getModel());
	}

	public void setDistance(int id){
		int distance = -1;
		switch (id) {
			case R.id.sv_distance_2_5:
				distance = AppConstant.VISION_DISTANCE_2_5_VALUE;
				break;
			case R.id.sv_distance_3:
				distance = AppConstant.VISION_DISTANCE_3_VALUE;
				break;
			case R.id.sv_distance_5:
				distance = AppConstant.VISION_DISTANCE_5_VALUE;
				break;
		}

		distanceEntity = toggleSelect(distance,distanceEntity);

		LogUtils.d("setDistance model : " + modelEntity.getModel() + " end : "+ endEntity.getModel() + " distance : " + distanceEntity.getModel() + " down4 : " + down4Entity.getModel());
	}

	public void setDown4(int id){
		// Booleans have no -1 value, so a null entity marks an id outside this group instead.
		boolean down4 = false;
		SettingEntity down4SelectEntity = null;
		switch (id) {
			case R.id.sv_yes:
				down4 = true;
				down4SelectEntity = getSettingEntity(down4,null);
				// The old pick is cleared before the new one is set, so clicking the option
				// already chosen leaves it selected.
				selectSetting(down4Entity,false);
				selectSetting(down4SelectEntity,true);
				break;
			case R.id.sv_no:
				down4 = false;
				down4SelectEntity = getSettingEntity(down4,null);
				selectSetting(down4Entity,false);
				selectSetting(down4SelectEntity,true);
				break;
		}
		// Only replaces the current pick when one of the two ids matched.
		if (down4SelectEntity!=null) down4Entity = down4SelectEntity;

		LogUtils.d("setDown4 model : " + modelEntity.getModel() + " end : "+ endEntity.getModel() + " distance : " + distanceEntity.getModel() + " down4 : " + down4Entity.getModel());

	}

	@Override
	public Activity getActivityContext () {
		return this;
	}

	@Override
	public Fragment getFragmentContext () {
		// Presenter context is this activity, not a fragment.
		return null;
	}
}
