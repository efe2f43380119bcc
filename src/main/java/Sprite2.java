import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image loaded from a resource, with its size. A map tile sheet is also cut into 16x16 tiles,
 * row by row, so tile code c draws tiles[c - 1].
 */
public final class Sprite2 {
    public Image image;
    public Image[] tiles;
    public int width;
    public int height;
    public int frameWidth;
    public int frameHeight;

    /**
     * A resource that cannot be read leaves image null, and drawing skips it.
     */
    public final void load(String path) {
        // Old image and tiles go first, so a failed load leaves both null instead of the previous
        // picture.
        release();
        try {
            image = Image.createImage(path);
            width = frameWidth = image.getWidth();
            height = frameHeight = image.getHeight();
        } catch (IOException ex) {
        }
    }

    public final void loadTiled(String path) {
        load(path);
        if (image == null) {
            return;
        }
        // Partial columns or rows are not cut: a 40x36 sheet of 16x16 tiles gives 2 columns, 2
        // rows and 4 tiles.
        int cols = width / LevelMap.tileWidth;
        tiles = new Image[cols * (height / LevelMap.tileHeight)];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = Image.createImage(image, i % cols * LevelMap.tileWidth, i / cols * LevelMap.tileHeight,
                    LevelMap.tileWidth, LevelMap.tileHeight, Sprite.TRANS_NONE);
        }
    }

    public final void release() {
        image = null;
        tiles = null;
    }
}
