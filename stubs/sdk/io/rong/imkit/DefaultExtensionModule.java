package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM kit's default input-bar extension. The kit's own plugins are not
 * part of the stand-in, so the default set is empty.
 */
public class DefaultExtensionModule {

	public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
		return new ArrayList<IPluginModule>();
	}
}
