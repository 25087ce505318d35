/*
 * Extension module whose plugin list for each conversation type is exactly the one
 * DefaultExtensionModule returns, with nothing added or removed.
 */
package io.rong.fast.activity;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class InputRegion extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return super.getPluginModules(conversationType);
    }
}
