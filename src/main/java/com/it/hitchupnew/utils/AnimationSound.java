/*
 * Plays one sound resource at a time through a MediaPlayer shared by all instances. Creating an
 * instance stops and releases any earlier player, then loads the given resource.
 */
package com.it.hitchupnew.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class AnimationSound {
	/**
	 * Static, so a new instance releases the sound of the previous one.
	 */
	static MediaPlayer mpsound = null;

	public AnimationSound(Context context, int id) {

		if (mpsound == null) {
			System.out.println(" MediaPlayer not surported here ");
			mpsound = MediaPlayer.create(context, id);
		}

		else {
			if (mpsound.isPlaying()) {
				mpsound.stop();
			}
			// Releases the earlier player's native resources before a new player replaces it.
			mpsound.release();
			mpsound = null;

			mpsound = MediaPlayer.create(context, id);
		}

	}

	public void startsound() {
		mpsound.start();

	}

	public void stopsound() {
		if (mpsound != null) {
			if (mpsound.isPlaying()) {
				mpsound.stop();
			}
			mpsound.release();
			mpsound = null;
		}
	}
}
