/*
 * Shows a doctor's profile for the doctor id passed in the arguments: a header with the portrait,
 * names, the hospital name, a collapsible summary and specialty categories, above a list of the
 * doctor's projects. initViews builds the header and list and requests the profile, and
 * onReqDoctorProfile fills both once the response arrives. Scrolling fades the toolbar from
 * transparent to opaque and shrinks the header image, and tapping a project opens its detail page.
 * The loaded model is kept so the share action can use the doctor's name.
 */
package com.lornelio.beauty.hospital;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.widget.CircleImageView;
import com.allen.framework.xutils.BitmapUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.hospital.HospitalCore;
import com.lornelio.beauty.service.hospital.IHospitalClient;
import com.lornelio.beauty.service.hospital.model.DoctorProfileModel;
import com.handmark.pulltorefresh.library.observable.ObservableListView;
import com.handmark.pulltorefresh.library.observable.ObservableScrollViewCallbacks;
import com.handmark.pulltorefresh.library.observable.ScrollState;
import com.handmark.pulltorefresh.library.observable.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;

public class DoctorProfileFragment extends BaseFragment implements ObservableScrollViewCallbacks {
    private View mHeader;
    private ObservableListView mListView;
    private int mParallaxImageHeight;
    private View mParallaxImageView;
    private HospitalProjectListAdapter mItemAdapter;

    private ToolBar mToolbarView;
    TextView mArrow;
    TextView mDoctorProfile;

    private TextView mCnName;

    /**
     * Tracks whether the summary is expanded; the arrow's click handler flips it after each
     * redraw.
     */
    boolean isExtraTextOpen=false;

    String doctor_id;
    String hospital;//用于医院名的传递

    /**
     * Null until the profile loads, so sharing before then shows the dialog without a title.
     */
    private DoctorProfileModel doctorProfileModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doctor_id = getArguments().getString("doctor_id");
       hospital= getArguments().getString("hospital");
        MLog.debug(TAG,"onCreate doctor_id=%s",doctor_id);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_doctor_profile;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
        mToolbarView=toolBar;
        mToolbarView.setHomeBackEnable(true, null);
        mToolbarView.addRightItem(R.mipmap.icon_collect_uncheck, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The share title comes from ht_name_ch only once the profile has loaded.
        mToolbarView.setOnRightItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager shareManager=new ShareManager(getActivity());
                if (doctorProfileModel!=null){
                    shareManager.title=doctorProfileModel.content.doctor_info.ht_name_ch;
                }
                shareManager.show();
            }
        });
    }

    @Override
    protected void initViews(View view) {
        mHeader = View.inflate(getActivity(), R.layout.doctor_profile_header, null);
        mCnName=(TextView)mHeader.findViewById(R.id.cn_name);

        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives the name view its natural
        // height before any layout pass, so it can be added below.
        mCnName.measure(0,0);
        // The scroll distance at which the toolbar becomes fully opaque; COMPLEX_UNIT_PX returns
        // 67 unchanged, so with a 300 px dimension and a 40 px name the result is 407 px.
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height)+(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 67, getResources().getDisplayMetrics())+mCnName.getMeasuredHeight();
        mParallaxImageView = mHeader.findViewById(R.id.parallax_image);
        mListView = (ObservableListView) mRoot.findViewById(R.id.listview);
        mListView.setScrollViewCallbacks(this);


        // Added before setAdapter, which older ListView versions require for header views.
        mListView.addHeaderView(mHeader);
        mItemAdapter=new HospitalProjectListAdapter(this);
        mListView.setAdapter(mItemAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Goes through the parent's adapter, which wraps the header, so the position needs
                // no offset; header taps return a non-project object and the instanceof check
                // ignores them.
                Object object=parent.getAdapter().getItem(position);
                if (object instanceof DoctorProfileModel.ContentEntity.ProgramListEntity) {
                    DoctorProfileModel.ContentEntity.ProgramListEntity programInfo=(DoctorProfileModel.ContentEntity.ProgramListEntity)(object);
                    String p_id=programInfo.p_id;
                    NavigationUtil.toHosptialProjectDetail(getActivity(),p_id);

                }
            }
        });

        mDoctorProfile=(TextView)mHeader.findViewById(R.id.doctor_profile);
        mArrow=(TextView)mHeader.findViewById(R.id.arrow);

        mHeader.setClickable(true);

        // 展开或收起医生简介
        mArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MLog.debug(this,"Arrow Click");
                // Collapsed: show the up arrow and let the summary take unlimited lines. Expanded:
                // show the down arrow and limit it back to four lines.
                if(!isExtraTextOpen){

                    MLog.debug(this,"isExtraTextOpen is false");
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_up_black);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // first or the icon would not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mArrow.setCompoundDrawables(null, drawable, null, null);//只放上面
                    mDoctorProfile.setMaxLines(Integer.MAX_VALUE);
                }else{

                    MLog.debug(this,"isExtraTextOpen is true");
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_down_black);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mArrow.setCompoundDrawables(null, drawable, null, null);//只放上面
                    mDoctorProfile.setMaxLines(4);
                }

                isExtraTextOpen=!isExtraTextOpen;

            }
        });

        showLoading();
        CoreManager.getCore(HospitalCore.class).reqDoctorProfile(doctor_id);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Colors are looked up again on every scroll event.
        int baseColor = getResources().getColor(R.color.theme_toolbar);
        int textBaseColor = getResources().getColor(R.color.white);
        // The scroll offset as a fraction of mParallaxImageHeight, capped at 1: with a height of
        // 407, scrollY 203 gives about 0.5, so the toolbar is half opaque and the image is scaled
        // vertically to 0.25, and past 407 the image collapses to zero height.
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        mToolbarView.setTitleColor(ScrollUtils.getColorWithAlpha(alpha,textBaseColor));
        ViewHelper.setScaleY(mParallaxImageView, (1 - alpha)*(1 - alpha));
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @CoreEvent(coreClientClass = IHospitalClient.class)
    public void onReqDoctorProfile(int code,DoctorProfileModel obj) {
        MLog.debug(TAG,"onReqHospitalProjectDetail result=%d",code);
        if (code == 0) {
            // Stored before the header is filled so the share action can read it.
            doctorProfileModel=obj;
            initDoctorInfo(obj);
            initCateList(obj);

                // The adapter lists the program_list entries that the item click handler opens by
                // p_id.
                mItemAdapter.setData(obj.content.program_list);

            hideLoading();
        } else {
            // Shows a generic error string rather than any message from the server.
            showErrorTips(getString(R.string.state_error));
        }
    }

    private void initDoctorInfo(DoctorProfileModel obj){
        if (obj!=null){
            if (!FP.empty(obj.content.doctor_info.ht_portrait)){
                CircleImageView doctor_head=(CircleImageView)findViewById(R.id.doctor_head);
                BitmapUtils.instance(mContext).display(doctor_head, "http://images.example"+obj.content.doctor_info.ht_portrait);
            }
            TextView cn_name=(TextView)findViewById(R.id.cn_name);
            TextView kr_name=(TextView)findViewById(R.id.kr_name);
            TextView doctor_number=(TextView)findViewById(R.id.doctor_number);
            TextView doctor_profile=(TextView)findViewById(R.id.doctor_profile);
            View isVip=findViewById(R.id.iv_vip);
            cn_name.setText(obj.content.doctor_info.ht_name_ch);
            // The toolbar title becomes the doctor's name, and its color then follows the scroll
            // alpha.
            mToolbarView.setTitle(obj.content.doctor_info.ht_name_ch);
            kr_name.setText(obj.content.doctor_info.ht_name_hw);
            // This field shows the hospital name passed in the arguments, not a value from the
            // model.
            doctor_number.setText(hospital);
            doctor_profile.setText(obj.content.doctor_info.ht_summary);
            // Only the string "1" shows the VIP badge; any other value, null included, hides it.
            if ("1".equals(obj.content.doctor_info.ht_status)){
                isVip.setVisibility(View.VISIBLE);
            }else {
                isVip.setVisibility(View.GONE);
            }
        }
    }

    private void initCateList(DoctorProfileModel obj){
        // With no categories the method returns early and tv_good keeps whatever its layout gives
        // it.
        if (obj!=null && !FP.empty(obj.content.cate_list)) {
            String cate_list = "";
            for (DoctorProfileModel.ContentEntity.CateListEntity item : obj.content.cate_list) {
                // Each name is followed by two spaces, so categories "A" and "B" give "A  B  ",
                // trailing spaces included.
                cate_list=cate_list.concat(item.cate_name + "  ");
            }
            TextView tv_good=(TextView) findViewById(R.id.tv_good);
            tv_good.setText(cate_list);

        }
    }


}
