package com.jalvadex.listeneertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.jalvadex.listeneertv.customview.AppAuthDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The placeholder art: each button image has its own colour and carries a white word, and the
 * dialog buttons show focus.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceholderArtTest {
    private static BufferedImage art(String name) throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // folder.
        return ImageIO.read(new File("src/main/res/drawable/" + name + ".png"));
    }

    private static int whitePixels(BufferedImage image) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Alpha is masked off; only pure white pixels count towards the word.
                count += (image.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
            }
        }
        return count;
    }

    private static int colour(View view) {
        // getCurrent picks the drawable for the view's present state, which must be a plain
        // colour.
        return ((ColorDrawable) view.getBackground().getCurrent()).getColor();
    }

    @Test
    public void buttonImagesCarryTheirOwnColourAndAWordAndDialogButtonsShowFocus() throws Exception {
        Set<Integer> colours = new HashSet<>();
        for (String name : Arrays.asList("icon_player_play", "icon_player_pause", "icon_player_back", "icon_player_volume")) {
            BufferedImage image = art(name);
            // The top byte is alpha, so 0xFF means the sampled pixel is opaque.
            assertEquals(0xFF, image.getRGB(10, image.getHeight() / 2) >>> 24);
            assertTrue(whitePixels(image) > 50);
            colours.add(image.getRGB(10, image.getHeight() / 2));
        }
        // Four distinct samples means no two button images share a colour.
        assertEquals(4, colours.size());
        BufferedImage music = art("ic_dlna_music");
        assertEquals(0xFF, music.getRGB(music.getWidth() / 2, music.getHeight() / 2) >>> 24);

        AppAuthDialog dialog = new AppAuthDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        // Runs the dialog's pending work so focus has settled before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = dialog.findViewById(R.id.tv_confirm);
        View cancel = dialog.findViewById(R.id.tv_cancel);
        assertTrue(confirm.isFocused());
        int confirmFocused = colour(confirm);
        int cancelUnfocused = colour(cancel);
        cancel.requestFocus();
        // Moving focus to cancel must change the colours of both buttons.
        assertNotEquals(confirmFocused, colour(confirm));
        assertNotEquals(cancelUnfocused, colour(cancel));
    }
}
