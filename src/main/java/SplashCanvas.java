/*
 * Shows a timed splash sequence on a full-screen GameCanvas, then hands the display to the
 * GameScreen. The constructor loads three images and starts a thread whose loop repaints roughly
 * every 80 ms. Each paint advances frameCount: the first fourteen show the first splash image, and
 * later ones draw the background, a sliding light streak, the logo and a prompt. A key release, a
 * pointer press or the streak reaching its end calls enterGame, then releaseResources, which
 * clears thread so the repaint loop ends.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * 启动画面 Canvas。
 * 先显示启动图，再显示背景 + 流光 + 游戏 Logo。
 * 按任意键/触屏进入游戏，流光走完后自动进入。
 */
public final class SplashCanvas extends GameCanvas implements Runnable {

    public GameScreen nextScreen;
    public Thread thread;
    public Image logoImage = null;       // logo.png - 游戏LOGO
    public Image backgroundImage = null; // logo0.png - 背景
    public Image splashImage = null;     // logo1.png - 启动画面

    /**
     * Climbs 1, 2, 3 and so on, one per paint, then alternates between 20 and 21, so it never
     * drops back below 15.
     */
    public int frameCount;
    /**
     * Grows by one per paint after the first phase; the streak is drawn scrollOffset × 10 pixels
     * to the right.
     */
    public int scrollOffset = 0;

    public SplashCanvas(GameAppBase midlet, GameScreen nextScreen) {
        super(false);
        setFullScreenMode(true);
        this.nextScreen = nextScreen;

        thread = new Thread(this);

        // An IOException stops the remaining loads and leaves those fields null; drawSplash
        // null-checks only the background and logo.
        loadImages();

        thread.start();
    }

    public final void paint(Graphics g) {
        drawSplash(g);
    }

    private void loadImages() {
        try {
            splashImage = Image.createImage("/res/logo1.png");
            logoImage = Image.createImage("/res/logo.png");
            backgroundImage = Image.createImage("/res/logo0.png");
        } catch (IOException e) {
        }
    }

    /**
     * Repaints about every 80 ms (around 12 frames a second) until releaseResources clears thread
     * or the thread is interrupted. This loop is the only thing that advances the splash.
     */
    public final void run() {
        try {
            while (thread != null) {
                Thread.sleep(80L);
                repaint();
                serviceRepaints();
            }
        } catch (InterruptedException ex) {
        }
    }

    public final void keyReleased(int keyCode) {
        enterGame();
        releaseResources();
    }

    public final void pointerPressed(int x, int y) {
        enterGame();
        releaseResources();
    }

    private void enterGame() {
        GameAppBase.display.setCurrent(nextScreen);
        nextScreen.startGameThread();
    }

    private void drawSplash(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        frameCount = frameCount > 20 ? 20 : frameCount + 1;

        if (frameCount < 15) {
            // 初始显示 logo1.png
            g.drawImage(splashImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
            return;
        }

        // 显示背景+流光+LOGO
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        // 流光效果
        drawStreak(g, 0 + scrollOffset * 10, 0);
        scrollOffset++;

        if (logoImage != null) {
            g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        // 提示文字
        g.setColor(0x000000);
        g.drawString("按任意键进入游戏", 120, 156, Graphics.TOP | Graphics.HCENTER);

        // The streak is drawn at offsets 0 to 40, the last at x = 400, so the splash ends by
        // itself after 41 paints, about 3.3 s at 80 ms each.
        if (scrollOffset > 40) {
            scrollOffset = 0;
            enterGame();
            releaseResources();
        }
    }

    /**
     * Draws four near-parallel pale-yellow lines, three about 85 pixels tall and one 78, shifted
     * by (sx, sy).
     */
    private static void drawStreak(Graphics g, int sx, int sy) {
        g.setColor(255, 251, 198);
        g.drawLine(0 + sx, 0 + sy, 23 + sx, 85 + sy);
        g.drawLine(1 + sx, 0 + sy, 24 + sx, 85 + sy);
        g.drawLine(2 + sx, 0 + sy, 25 + sx, 85 + sy);
        g.drawLine(10 + sx, 0 + sy, 32 + sx, 78 + sy);
    }

    private void releaseResources() {
        logoImage = null;
        backgroundImage = null;
        // Clearing thread ends the while loop in run after its current sleep.
        thread = null;
        System.gc();
    }
}
