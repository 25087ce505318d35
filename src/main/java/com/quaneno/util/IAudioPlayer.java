/*
 * Defines a player that plays a Uri, pauses, resumes, stops and seeks by fraction. It also steps
 * through a list of MusicBean entries, carries an arbitrary tag and notifies registered listeners.
 */
package com.quaneno.util;

import android.content.Context;
import android.net.Uri;

import com.quaneno.ld.music.bean.MusicBean;

import java.util.List;

/**
 * 音频播放器：播放、暂停、跳转、播放列表（上一首/下一首）及监听
 */
public interface IAudioPlayer {

	Uri getCurrentUri();

	void play(Context context, Uri uri, Object tag);

	void pause();

	void resume();

	void stop();

	void release();

	/** progress 为 0~1 */
	void seekTo(float progress);

	void registerListener(IAudioPlayerListener listener);

	void unregisterListener(IAudioPlayerListener listener);

	/**
	 * Lets callers ask whether a particular Uri is the one playing. The no-argument form asks
	 * about playback in general.
	 */
	boolean isPlaying(Uri uri);

	boolean isPlaying();

	void playNext();

	void playPrevious();

	void setPlayList(List<MusicBean> playList);

	Object getTag();

	void setTag(Object tag);

	void clearListener();
}
