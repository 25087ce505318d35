package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * Stand-in for the RongCloud IM kit's conversation list fragment: lists
 * RongIMClient.getConversationList (latest first), each row its title, its latest message and
 * its unread count, anew on every resume; a tap opens the conversation by its Uri
 * (rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..&amp;title=..), as the kit does.
 */
public class ConversationListFragment extends Fragment {

	private ArrayAdapter<Conversation> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<Conversation>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				Conversation c = getItem(position);
				int unread = c.getUnreadMessageCount();
				((TextView) row.findViewById(android.R.id.text1)).setText(c.getConversationTitle() + (unread > 0 ? " (" + unread + ")" : ""));
				((TextView) row.findViewById(android.R.id.text2)).setText(text(c.getLatestMessage()));
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Conversation c = adapter.getItem(position);
				Uri uri = Uri.parse("rong://" + getActivity().getPackageName()).buildUpon().appendPath("conversation")
						.appendPath(c.getConversationType().name().toLowerCase()).appendQueryParameter("targetId", c.getTargetId())
						.appendQueryParameter("title", c.getConversationTitle()).build();
				startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(getActivity().getPackageName()));
			}
		});
		return list;
	}

	/**
	 * The list is fetched only on resume, so a message that arrives while the fragment is showing
	 * appears after the next resume; the kit's own conversation list updates as messages arrive.
	 */
	@Override
	public void onResume() {
		super.onResume();
		RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
			@Override
			public void onSuccess(List<Conversation> conversations) {
				adapter.clear();
				adapter.addAll(conversations);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
	}

	private static String text(MessageContent content) {
		if (content == null) {
			return "";
		}
		if (content instanceof TextMessage) {
			return ((TextMessage) content).getContent();
		}
		return content instanceof ImageMessage ? "[图片]" : "[语音]";
	}
}
