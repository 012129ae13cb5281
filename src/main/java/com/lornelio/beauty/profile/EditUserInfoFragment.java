/*
 * Lets the user change either the nickname or the gender in the profile's base info, chosen by the
 * "type" argument. onCreate reads that argument and the UserBaseInfo from ProfileCore. initToolbar
 * and initViews then show the matching section. onClick writes a change into that same object,
 * broadcasts it to IProfileClient listeners as onGetUserBaseInfo with result 0, and closes the
 * activity.
 */
package com.lornelio.beauty.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.allen.framework.base.CoreManager;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.account.model.UserBaseInfo;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;

public class EditUserInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The "type" argument is compared against these two values. Any other value shows neither
     * section and adds no save item.
     */
    static final String TYPE_NAME = "type_name";
    static final String TYPE_SEX = "type_sex";
    String type;//类型，点击区分
    UserBaseInfo baseInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments with a non-null "type" are required, because initToolbar and initViews call
        // equals on it.
        type = this.getArguments().getString("type");
        // onClick writes edits into this object before broadcasting it.
        baseInfo = CoreManager.getCore(ProfileCore.class).getBaseInfo();
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
        if (type.equals(TYPE_NAME)) {
            toolBar.setTitle("昵称");
            // Only nickname mode gets a save item. In gender mode a choice is saved as soon as it
            // is tapped.
            toolBar.setRightTitle("保存");
            toolBar.setOnRightItemListener(this);
        } else if (type.equals(TYPE_SEX)) {
            toolBar.setTitle("性别");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_edit_userbaseinfo;
    }

    @Override
    protected void initViews(View view) {
        if (type.equals(TYPE_NAME)) {
            findViewById(R.id.nickname_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sex_layout).setVisibility(View.GONE);
        } else if (type.equals(TYPE_SEX)) {
            findViewById(R.id.nickname_layout).setVisibility(View.GONE);
            findViewById(R.id.sex_layout).setVisibility(View.VISIBLE);
        }
        et_name = (EditText) findViewById(R.id.et_name);

        // Both gender rows get listeners in either mode, though in nickname mode their section is
        // hidden.
        findViewById(R.id.male_layout).setOnClickListener(this);
        findViewById(R.id.female_layout).setOnClickListener(this);

        et_name.setText(baseInfo.nickname);
        // gender "1" marks male. Any other value, including "2", marks female. A null gender makes
        // equals throw.
        if (baseInfo.gender.equals("1")) {//男
            findViewById(R.id.male_sel).setVisibility(View.VISIBLE);
            findViewById(R.id.female_sel).setVisibility(View.GONE);
        } else {//女
            findViewById(R.id.male_sel).setVisibility(View.GONE);
            findViewById(R.id.female_sel).setVisibility(View.VISIBLE);
        }
    }

    private EditText et_name;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right:
                String nickname = et_name.getText().toString();
                // An empty nickname is ignored and the screen stays open. A whitespace-only
                // nickname is accepted, since isEmpty checks only the length.
                if (!TextUtils.isEmpty(nickname)) {
                    baseInfo.nickname = nickname;
                    // Listeners are found by method name through notifyClients and receive 0 as
                    // the result along with the edited object.
                    CoreManager.notifyClients(IProfileClient.class, "onGetUserBaseInfo", 0, baseInfo);
                    finishActivity();
                }
                break;
            case R.id.male_layout:
                findViewById(R.id.male_sel).setVisibility(View.VISIBLE);
                findViewById(R.id.female_sel).setVisibility(View.GONE);
                // Gender is stored as "1" for male and "2" for female, the same codes initViews
                // reads.
                baseInfo.gender = "1";
                CoreManager.notifyClients(IProfileClient.class, "onGetUserBaseInfo", 0, baseInfo);
                finishActivity();
                break;
            case R.id.female_layout:
                findViewById(R.id.male_sel).setVisibility(View.GONE);
                findViewById(R.id.female_sel).setVisibility(View.VISIBLE);
                baseInfo.gender = "2";
                CoreManager.notifyClients(IProfileClient.class, "onGetUserBaseInfo", 0, baseInfo);
                finishActivity();
                break;
        }
    }

}
