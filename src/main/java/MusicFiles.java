/**
 * Resource paths of the MIDI music tracks, each picked by its array index.
 */
public interface MusicFiles
{
	public static String[] midiFiles =
	{
			"/m_base.mid",
			"/m_fail.mid",
			"/m_game.mid",
			"/m_title.mid",
			"/m_win.mid"
	};
}
