/*
 * Builds its views in code; the list adapter writes into SENT's per-target list (keyed null
 * without a URI), so sent text survives the fragment's recreation, yet send only appends locally,
 * where RongCloud's kit delivers messages through its service.
 */
package io.rong.imkit.fragment;

// Stand-in for ConversationFragment of RongCloud's IM kit (io.rong.imkit), which no registry here
// serves; the conversation layout (fragment_buyer_chat) holds it. A plain chat with the target of
// the activity's rong:// URI: its title, the messages sent to it in this run, and a field to send.

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationFragment extends Fragment {

    private static final Map<String, List<String>> SENT = new HashMap<String, List<String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        String targetId = uri == null ? null : uri.getQueryParameter("targetId");
        String title = uri == null ? null : uri.getQueryParameter("title");
        List<String> messages = SENT.get(targetId);
        if (messages == null) {
            messages = new ArrayList<String>();
            SENT.put(targetId, messages);
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getActivity());
        titleView.setText(title == null || title.isEmpty() ? targetId : title);
        root.addView(titleView);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, messages);
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    adapter.add(text);
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        return root;
    }
}
