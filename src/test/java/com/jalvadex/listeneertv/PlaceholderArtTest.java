package com.jalvadex.listeneertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The placeholder art: play and pause tell apart by colour and each carries a white word.
 */
public class PlaceholderArtTest {
    private static BufferedImage art(String name) throws Exception {
        return ImageIO.read(new File("src/main/res/drawable/" + name + ".png"));
    }

    private static int whitePixels(BufferedImage image) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                count += (image.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void playAndPauseDifferInColourAndEachCarriesAWord() throws Exception {
        BufferedImage play = art("icon_player_play");
        BufferedImage pause = art("icon_player_pause");
        assertNotEquals(play.getRGB(10, play.getHeight() / 2), pause.getRGB(10, pause.getHeight() / 2));
        assertTrue(whitePixels(play) > 50);
        assertTrue(whitePixels(pause) > 50);
        BufferedImage music = art("ic_dlna_music");
        assertEquals(0xFF, music.getRGB(music.getWidth() / 2, music.getHeight() / 2) >>> 24);
    }
}
