/*
 * Plays looping MIDI background music from resources under /res/music/, one track at a time,
 * through a single static Player shared by every instance. play builds the resource path from a
 * track index and replaces the shared player, closing the old one; playTrack then realizes it,
 * sets endless looping and starts it. The static stop, mute and resume methods act on whichever
 * player is current. The static muted flag, set only by muteMusic, makes resumeMusic return
 * without playing.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer {

    /**
     * Each entry is a file stem: play builds the path from it, so index 4 gives
     * /res/music/attack.mid.
     */
    public String[] trackNames;
    public int currentTrack;
    /**
     * Static, so every instance and every static method stops, replaces or resumes the same
     * player.
     */
    public static Player player;
    public static boolean muted = false;

    // 常量 - 游戏音频控制
    private static final String AUDIO_MIME = "audio/midi";

    public MusicPlayer() {
        trackNames = new String[7];
        trackNames[0] = "start";
        trackNames[1] = "city_in";
        trackNames[2] = "city_out";
        trackNames[3] = "bossrpgdead";
        trackNames[4] = "attack";
        trackNames[5] = "dead";
        trackNames[6] = "loading";
    }

    /**
     * Returns null when the stream cannot be turned into a player, and play stores that null; the
     * static methods check for it.
     */
    private Player createPlayer(String path) {
        InputStream stream = getClass().getResourceAsStream(path);
        Player created = null;
        try {
            created = Manager.createPlayer(stream, AUDIO_MIME);
        } catch (MediaException ex) {
        } catch (IOException ex) {
        }
        return created;
    }

    public static void stopCurrent() {
        try {
            if (player == null) {
                return;
            }
            player.stop();
        } catch (MediaException ex) {
        }
    }

    public final void playTrack() {
        play(currentTrack);
        try {
            player.realize();
            // A loop count of -1 repeats the track until it is stopped.
            player.setLoopCount(-1);
            player.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void resumeMusic() {
        try {
            // Once muteMusic has run, muted stays true, so no call here restarts playback.
            if (MusicPlayer.muted) {
                return;
            }
            if (player == null) {
                return;
            }
            player.realize();
            player.setLoopCount(-1);
            player.start();
        } catch (MediaException ex) {
        }
    }

    /**
     * Unlike muteMusic, this leaves the muted flag alone, so resumeMusic can restart playback.
     */
    private static void stopPlayback() {
        try {
            if (player == null) {
                return;
            }
            player.stop();
        } catch (MediaException ex) {
        }
    }

    public static void muteMusic() {
        try {
            if (player == null) {
                return;
            }
            player.stop();
            // The flag is set only after stop returns, so a MediaException from stop leaves muted
            // unchanged.
            MusicPlayer.muted = true;
        } catch (MediaException ex) {
        }
    }

    /**
     * trackIndex must be 0 to 6. The previous player is closed, which also stops it.
     */
    public final void play(int trackIndex) {
        currentTrack = trackIndex;
        if (player != null) {
            player.close();
        }
        player = null;
        String trackPath = "/res/music/" + trackNames[trackIndex] + ".mid";
        player = createPlayer(trackPath);
    }

    public static void stopMusic() {
        stopPlayback();
    }
}
