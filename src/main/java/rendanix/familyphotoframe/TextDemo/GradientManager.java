package rendanix.familyphotoframe.TextDemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import java.util.Random;

/**
 * Makes gradients of random colours spread over an area of the given size (the text view's).
 */
public class GradientManager {
    private final Random random = new Random();
    private final Point size;

    public GradientManager(Context context, Point size) {
        this.size = size;
    }

    /** From the top left corner to the bottom right one. */
    public Shader getRandomLinearGradient() {
        return new LinearGradient(0, 0, size.x, size.y, randomColors(), null, Shader.TileMode.MIRROR);
    }

    /** From the centre outwards; the radius is at least 1, as RadialGradient needs. */
    public Shader getRandomRadialGradient() {
        float radius = Math.max(1, Math.max(size.x, size.y) / 2f);
        return new RadialGradient(size.x / 2f, size.y / 2f, radius, randomColors(), null, Shader.TileMode.MIRROR);
    }

    /** Around the centre. */
    public Shader getRandomSweepGradient() {
        int[] colors = randomColors();
        // the first colour again at the end, so the sweep closes without a seam
        int[] closed = new int[colors.length + 1];
        System.arraycopy(colors, 0, closed, 0, colors.length);
        closed[colors.length] = colors[0];
        return new SweepGradient(size.x / 2f, size.y / 2f, closed, null);
    }

    /** Two to four opaque colours. */
    private int[] randomColors() {
        int[] colors = new int[2 + random.nextInt(3)];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }
        return colors;
    }
}
