/*
 * Callbacks a player fires for progress, readiness, completion and errors.
 */
package com.quaneno.util;

/**
 * 播放器回调：进度（0~1）、准备完毕、播放完毕、出错
 */
public interface IAudioPlayerListener {

	void onProgress(float progress);

	void onPrepared();

	void onComplete();

	void onError();
}
