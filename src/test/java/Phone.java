import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * The phone for tests: starts the MIDlet in MicroEmulator with no window and drives the game
 * canvas by hand, one frame per repaint, with the frame clock muted.
 */
public final class Phone {
    /**
     * Key codes passed straight to the canvas handlers; press also accepts a digit character such
     * as '3'.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    public static SplashCanvas splash;
    public static GameScreen screen;

    /** Starts the MIDlet and returns once its splash is on the display. */
    public static SplashCanvas boot() throws InterruptedException {
        // The emulator runs on its own thread; the loop below allows 500 waits of 20 ms, ten
        // seconds, for the splash.
        new Thread(() -> Headless.main(new String[] {"--appclassloader", "system", "GameAppBase"})).start();
        for (int i = 0; i < 500 && !(current() instanceof SplashCanvas); i++) {
            Thread.sleep(20);
        }
        splash = (SplashCanvas) current();
        return splash;
    }

    public static Displayable current() {
        return GameAppBase.display == null ? null : GameAppBase.display.getCurrent();
    }

    /** Leaves the splash with a key and takes over the frames from the game's clock thread. */
    public static GameScreen title() throws InterruptedException {
        splash.keyReleased(FIRE);
        screen = splash.nextScreen;
        // Clearing the field and joining the old thread leaves frame() as the only thing that
        // advances the game.
        Thread clock = screen.thread;
        screen.thread = null;
        clock.join();
        for (int i = 0; i < 500 && !screen.isShown(); i++) {
            Thread.sleep(20);
        }
        return screen;
    }

    /** From a fresh start to the first map, through title entry 0. */
    public static GameScreen newGame() throws InterruptedException {
        boot();
        title();
        press(FIRE);
        frames(2);
        return screen;
    }

    /** From the start of a new game: walk to the officer and take the sword in his dialog. */
    public static void takeSword() {
        hold(RIGHT, 9);
        press(FIRE);
        frame();
        readDialog();
    }

    /**
     * One frame, then the events the platform queued meanwhile: a billing answer sets the game
     * screen current again, which queues a show, and the show queues a hide.
     */
    public static void frame() {
        screen.repaint();
        screen.serviceRepaints();
        // Each round waits until the display has run everything queued before it; two rounds cover
        // the show and the hide it queues.
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            GameAppBase.display.callSerially(done::countDown);
            try {
                // A wait that times out after five seconds is not reported; the frame just ends.
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /** A key pressed for one frame. */
    public static void press(int key) {
        hold(key, 1);
    }

    public static void hold(int key, int frames) {
        for (int i = 0; i < frames; i++) {
            screen.keyPressed(key);
            frame();
        }
        // Released only after the last frame, so the key counts as held for every frame in
        // between.
        screen.keyReleased(key);
    }

    /** Fire pressed every other frame until the open dialog closes. */
    public static void readDialog() {
        // At most 100 rounds; each is one frame without a new press, then a press with its own
        // frame.
        for (int i = 0; i < 100 && (GameScreen2.dialogActive || GameScreen2.dialogQueued); i++) {
            frame();
            press(FIRE);
        }
    }
}
