/*
 * Plays MIDI tracks named by the midiFiles array, holding one shared Player plus the current track
 * index and loop count. When sound is off, playTrack only records the request, so restart can
 * replay it later.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements MusicFiles {

	public static int currentIndex = -1;
	public static int loopCount = 0;
	public static Player player = null;
	public static int volume = 100;

	public static void playTrack(int index) {
		playTrack(index, 1);
	}

	public static void playTrack(int index, int loop) {
		if (!GameCanvas.soundEnabled) {
			// Stored even when disabled so restart can start this track once sound is on.
			currentIndex = index;
			loopCount = loop;
			return;
		}

		if (index < 0 || index >= midiFiles.length)
			return;

		try {
			if (player != null) {
				// Asking for the track already playing is a no-op; any other track first closes
				// and drops the current player.
				if (currentIndex == index && player.getState() == Player.STARTED) {
					return;
				} else {
					releasePlayer(currentIndex);
				}
			}
			currentIndex = index;
			loopCount = loop;
			InputStream is = "".getClass().getResourceAsStream("/sound" + midiFiles[index]);
			player = Manager.createPlayer(is, "audio/midi");
			player.realize();
			player.prefetch();
			// The loop count goes straight to the Player, where -1 means loop indefinitely.
			player.setLoopCount(loopCount);

			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			vc.setLevel(volume);
			player.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void stopPlayer() {
		if (player != null) {
			// A started player is stopped and closed; one whose track has ended is closed too.
			if (player.getState() == Player.STARTED) {
				try {
					player.stop();
					player.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				player.close();
			}
		}
	}

	public static void stop() {
		stopPlayer();
	}

	public static void stopAll() {
		stop();
	}

	private static void releasePlayer(int index) {
		stopPlayer();
		// Clearing player stops playTrack from reusing a closed instance.
		player = null;
	}

	public static void restart() {
		// Tracks with a loop count of 1 are not replayed; with no track set, index -1 fails the
		// range check in playTrack.
		if (loopCount != 1) {
			playTrack(currentIndex, loopCount);
		}
	}
}
