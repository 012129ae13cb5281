/*
 * Shows a paged list of notice messages, each row giving the date, title and content, plus a
 * detail link. The link's target screen depends on the message type. initViews finds the
 * pull-to-refresh list and asks ProfileCore for the first page. The reply reaches
 * onGetNoticeMessage, which hides any loading view and passes the page to the base class's
 * onRespData, which fills ItemAdapter.
 */
package com.lornelio.beauty.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.TimeUtils;
import com.allen.framework.widget.ViewHolderAdapterCompat;
import com.allen.framework.widget.ViewHolderAdapterCompatSimple;
import com.lornelio.beauty.BaseListFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.profile.model.NoticeMessageModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 消息通知
 */
public class NoticeMessageFragment extends BaseListFragment<NoticeMessageModel>{


    TextView tv_fund;
    @Override
    protected void initToolbar(ToolBar toolBar) {
        toolBar.setHomeBackEnable();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_notice_message;
    }

    @Override
    protected void initViews(View view) {

        // mList is the base class's list field; it must be set before the first reply arrives.
        mList = (PullToRefreshListView) findViewById(R.id.ptrList);

        // Requests the first page straight away, without showing a loading view first.
        reqData();
    }

    @Override
    protected ViewHolderAdapterCompatSimple itemAdapter() {
        return new ItemAdapter();
    }

    @Override
    protected void reqData() {
        MLog.debug(this,"orderType+  "+type);
        // Argument order here is user id, then page, then pageSize.
        CoreManager.getCore(ProfileCore.class).getNoticeMessage(getUserId(),page,pageSize);
    }
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onGetNoticeMessage(int result, BasePageModel<NoticeMessageModel> model) {
        hideLoading();
        onRespData(result, model);
    }


    class ItemAdapter extends ViewHolderAdapterCompatSimple<NoticeMessageModel> {


        @Override
        public View onCreateView(ViewGroup viewGroup, int position) {
            // Inflates against the parent without attaching to it, so the row keeps the layout
            // params the list gives it.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.notice_message_item, viewGroup,false);
            return view;
        }

        @Override
        public void onBindView(ViewHolderAdapterCompat.ViewHolder viewHolder, int position) {
            applyFont(viewHolder.getItemView());
            TextView tv_msg_time = (TextView) viewHolder.get(R.id.tv_msg_time);
            TextView tv_msg_title = (TextView) viewHolder.get(R.id.tv_msg_title);
            TextView tv_msg_content = (TextView) viewHolder.get(R.id.tv_msg_content);
            TextView tv_detail = (TextView) viewHolder.get(R.id.tv_detail);
            final NoticeMessageModel entity = getItem(position);
            // A null entry is skipped and its row's views are left as they are.
            if (entity != null) {
                // add_time holds seconds and is multiplied by 1000 to get milliseconds; for
                // example "1500" becomes 1500000.
                tv_msg_time.setText(TimeUtils.getFormatTimeString(Long.parseLong(entity.add_time) * 1000,"year-mon-day"));
                tv_msg_title.setText(entity.nm_title);
                tv_msg_content.setText(entity.nm_content);

                tv_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // nm_type "1" opens purchasing management and "2" opens claim goods; any
                        // other type makes the link do nothing.
                        if("1".equals(entity.nm_type)){
                            NavigationUtil.toPurrchasingManagerFragment(mContext);
                        }else if("2".equals(entity.nm_type)){
                            NavigationUtil.toClaimGoodsFragment(getActivity(),null);
                        }

                    }
                });
            }
        }
    }


}
