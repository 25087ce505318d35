package io.rong.imkit.plugin;

/**
 * Stand-in for the RongCloud IM kit's input-bar plugin (a "+" panel entry such as a picture
 * picker). The app only passes plugins along, so it has no members here.
 */
public interface IPluginModule {
}
