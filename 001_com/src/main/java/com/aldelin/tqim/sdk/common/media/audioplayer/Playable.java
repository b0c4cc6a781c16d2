package com.aldelin.tqim.sdk.common.media.audioplayer;

/**
 * 描述：播放器，需要实现Playable接口方法
 */
public interface Playable {
	/**
	 * 检查播放的是否是相同的对象
	 * @param playable
	 * @return
	 */
	boolean isAudioEqual(Playable playable);
	/**
	 * 获取播放的路径
	 * @return
	 */
	String getPath();
	/**
	 * 获取播放的时长
	 * @return
	 */
	long getDuration();
}
