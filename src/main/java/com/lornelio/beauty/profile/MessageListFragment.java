/*
 * Fills one list of strings in one of two modes chosen by the "message_type" argument. In system
 * mode it only requests the latest notice and fills the row when ProfileCore's event arrives; in
 * any other mode it reads the conversation list once at setup and keeps it, so a tapped row's
 * position picks the same conversation.
 */
package com.lornelio.beauty.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.allen.framework.base.CoreEvent;
import com.allen.framework.base.CoreManager;
import com.allen.framework.tools.TimeUtils;
import com.lornelio.beauty.BaseFragment;
import com.lornelio.beauty.NavigationUtil;
import com.lornelio.beauty.R;
import com.lornelio.beauty.ToolBar;
import com.lornelio.beauty.service.profile.IProfileClient;
import com.lornelio.beauty.service.profile.ProfileCore;
import com.lornelio.beauty.service.profile.model.SystemMessageModel;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * One page of the message centre (MessagementFragment): "system" lists the latest system notice
 * from ProfileCore, which opens the notice list; "chat" lists the conversations from the IM
 * service, each of which opens that conversation again.
 */
public class MessageListFragment extends BaseFragment {
    private String messageType;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    private List<Conversation> conversations;

    /**
     * initViews reads "message_type" from these arguments, so the fragment needs them.
     */
    public static MessageListFragment instance(String messageType, int index) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message_type", messageType);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initToolbar(ToolBar toolBar) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_message_list_layout;
    }

    @Override
    protected void initViews(View view) {
        messageType = getArguments().getString("message_type");
        mListView = (ListView) findViewById(R.id.listview);
        // Each string is shown in the item layout's tv_message view; both modes share this
        // adapter.
        mAdapter = new ArrayAdapter<>(mContext, R.layout.system_message_item_layout, R.id.tv_message);
        mListView.setAdapter(mAdapter);
        if ("system".equals(messageType)) {
            // Only a request; the notice arrives later in onGetSystemMessage.
            CoreManager.getCore(ProfileCore.class).getSystemMessage(getUserId());
        } else {
            // Kept in adapter order so a row's position indexes the same conversation in the click
            // handler.
            conversations = RongIM.getInstance().getRongIMClient().getConversationList();
            for (Conversation c : conversations) {
                mAdapter.add(c.getConversationTitle());
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("system".equals(messageType)) {
                    // In system mode any row opens the notice list.
                    NavigationUtil.toNoticeMessageFragment(mContext);
                } else {
                    Conversation c = conversations.get(position);
                    NavigationUtil.toBuyerChat(mContext, c.getTargetId(), c.getConversationTitle());
                }
            }
        });
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onGetSystemMessage(int result, SystemMessageModel model) {
        // Acts only on a system page with result 0 and a model; other pages receiving this event
        // ignore it.
        if ("system".equals(messageType) && result == 0 && model != null) {
            // Cleared first so repeated replies leave one row, the latest notice.
            mAdapter.clear();
            // add_time is in seconds and is multiplied by 1000 for milliseconds; the row is the
            // formatted date, a line break, then the content.
            mAdapter.add(TimeUtils.getFormatTimeString(Long.parseLong(model.add_time) * 1000, "year-mon-day") + "\n" + model.nm_content);
        }
    }
}
