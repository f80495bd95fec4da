package org.meldevex.waterdropletfree;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays the game's short sounds through a SoundPool, each under the index it was added with.
 */
public class SoundManager {
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	private Context context;

	public void initSounds(Context theContext) {
		context = theContext;
		// Up to four sounds play at once, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * initSounds must run first, since load needs the pool and the context.
	 */
	public void addSound(int index, int soundId) {
		soundPoolMap.put(index, soundPool.load(context, soundId, 1));
	}

	public void playSound(int index) {
		// An index never added gives null here, which cannot unbox to the sound id.
		soundPool.play(soundPoolMap.get(index), 1.0f, 1.0f, 1, 0, 1.0f);
	}
}
