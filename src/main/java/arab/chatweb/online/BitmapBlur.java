/*
 * Blurs a bitmap. It first shrinks the image to 40% per side and makes a mutable copy. It then
 * runs a two-pass stack blur of radius 8 over the red, green and blue channels, keeping each
 * pixel's alpha. The horizontal pass writes each row's result into three per-channel arrays. The
 * vertical pass reads those arrays and writes back into the pixel array, which is set on the copy
 * and returned. The result has the shrunken size, not the source's.
 */
package arab.chatweb.online;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Control Blur
 */
public class BitmapBlur {


    /**
     * Scale applied to each side before blurring. For example, a 500x300 source becomes 200x120,
     * so the blur touches far fewer pixels.
     */
    private static final float BITMAP_SCALE = 0.4f;
    /**
     * Pixels taken on each side of the centre. The window holds 2·8+1 = 17 entries, weighted 1 up
     * to 9 at the centre and back down to 1; these weights sum to 9·9 = 81.
     */
    private static final int BLUR_RADIUS = 8;


    public static Bitmap fastblur(Bitmap sentBitmap) {
        // تصغير الصوره قبل تضيف اي خاصيه
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sentBitmap, Math.round(sentBitmap.getWidth() * BITMAP_SCALE),
                Math.round(sentBitmap.getHeight() * BITMAP_SCALE), false);

        // عمل منتج قابل للمعالجه
        Bitmap bitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);

        // ( ضع عرض الصوره في متغير واحد (width
        int w, wm;
        w = bitmap.getWidth();
        // طرح واحد لان الاندكس يبدا من صفر
        wm = w - 1;

        // ( ضع ارتفاع الصوره في متغير واحد (height
        int h, hm;
        h = bitmap.getHeight();
        // طرح واحد لان الاندكس يبدا من صفر
        hm = h - 1;

        // Pixel count; it sizes the pixel array and the three channel arrays alike.
        int wh = w * h;

        int[] pix = new int[wh];
        Log.e("pix", w + " " + h + " " + pix.length);
        // Pixels are read row-major with stride w, so pixel (x, y) sits at index y·w + x.
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        // These hold the horizontal pass's output per channel. The vertical pass reads only these,
        // which leaves alpha in pix untouched for the final write.
        int[] sum_red = new int[wh];
        int[] sum_green = new int[wh];
        int[] sum_blue = new int[wh];

        // Caches where the pixel entering the window comes from: per column in the horizontal
        // pass, then per row in the vertical one. It is sized to the larger side so both passes
        // can share it.
        int[] vmin = new int[Math.max(w, h)];
        int[] dv = new int[256 * ((BLUR_RADIUS + 1) * (BLUR_RADIUS + 1))];

        // المرور بمصفوفه dv ونقوم بقسمه على 81
        for (int a = 0; a < dv.length; a++) {
            // Turns a weighted sum into an average, for example a sum of 810 gives 10. The largest
            // possible sum is 255·81 = 20655, below the table length 256·81 = 20736, so every sum
            // indexes in range.
            dv[a] = (a / ((BLUR_RADIUS + 1) * (BLUR_RADIUS + 1)));
        }

        // Ring buffer of the 17 pixels in the current window, each stored as r, g, b; stackpoint
        // marks the centre entry.
        int[][] stack = new int[BLUR_RADIUS * 2 + 1][3];

        int sir[];
        // The *_sum values are the weighted window sums. The out sums add the centre and left
        // half, whose weights fall by one on the next step. The in sums add the right half, whose
        // weights rise.
        int r_sum, g_sum, b_sum, r_out_sum, r_in_sum, g_out_sum, g_in_sum, b_out_sum, b_in_sum;

        // Horizontal pass: blur every row into sum_red / sum_green / sum_blue
        // المرور عليع ارتفاع الصوره
        int yw = 0;
        // yi walks every pixel row-major through the whole horizontal pass; yw is the index of the
        // current row's first pixel.
        int yi = 0;
        for (int y = 0; y < h; y++) {
            r_sum = g_sum = b_sum = r_in_sum = g_in_sum = b_in_sum = g_out_sum = r_out_sum = b_out_sum = 0;
            for (int i = -BLUR_RADIUS; i <= BLUR_RADIUS; i++) {
                // The index is clamped to 0..wm, so positions left of the row repeat its first
                // pixel; for example, i = -3 reads x = 0.
                int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + BLUR_RADIUS];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                // Weight falls off linearly with the distance from the centre
                int rbs = BLUR_RADIUS + 1 - Math.abs(i);
                r_sum += sir[0] * rbs;
                g_sum += sir[1] * rbs;
                b_sum += sir[2] * rbs;

                // The centre (i = 0) is counted on the out side, since its weight drops once the
                // window slides.
                if (i > 0) {
                    r_in_sum += sir[0];
                    g_in_sum += sir[1];
                    b_in_sum += sir[2];
                } else {
                    r_out_sum += sir[0];
                    g_out_sum += sir[1];
                    b_out_sum += sir[2];
                }
            }
            // الراديس
            int stackpoint = BLUR_RADIUS;

            for (int x = 0; x < w; x++) {
                // Writes the averaged value for x before the window slides to x+1.
                sum_red[yi] = dv[r_sum];
                sum_green[yi] = dv[g_sum];
                sum_blue[yi] = dv[b_sum];

                // Subtracting the left half lowers each of its pixels' weights by one.
                r_sum -= r_out_sum;
                g_sum -= g_out_sum;
                b_sum -= b_out_sum;

                // This is the oldest entry, at x−8. Adding 17 before the modulo keeps the index
                // non-negative. The entry leaves out_sum, and its slot is reused for the incoming
                // pixel.
                sir = stack[(stackpoint - BLUR_RADIUS + (BLUR_RADIUS * 2 + 1)) % (BLUR_RADIUS * 2 + 1)];

                r_out_sum -= sir[0];
                g_out_sum -= sir[1];
                b_out_sum -= sir[2];

                if (y == 0) {
                    // Filled only on the first row because it is the same for every row. For
                    // example, with w = 40 and x = 35, min(44, 39) = 39, so the right edge repeats
                    // the last pixel.
                    vmin[x] = Math.min(x + BLUR_RADIUS + 1, wm);
                }
                int p = pix[yw + vmin[x]];

                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                r_in_sum += sir[0];
                g_in_sum += sir[1];
                b_in_sum += sir[2];

                // The incoming pixel has joined the right half. Adding in_sum raises each
                // right-half weight by one, which restores the 1..9..1 shape.
                r_sum += r_in_sum;
                g_sum += g_in_sum;
                b_sum += b_in_sum;

                // The next entry becomes the centre. It moves from the in side to the out side
                // because its weight will fall from now on.
                stackpoint = (stackpoint + 1) % ((BLUR_RADIUS * 2 + 1));

                sir = stack[(stackpoint) % ((BLUR_RADIUS * 2 + 1))];

                r_out_sum += sir[0];
                g_out_sum += sir[1];
                b_out_sum += sir[2];

                r_in_sum -= sir[0];
                g_in_sum -= sir[1];
                b_in_sum -= sir[2];

                ++yi;
            }
            yw += w;
        }

        // Vertical pass: blur every column back into pix
        for (int x = 0; x < w; x++) {
            r_sum = g_sum = b_sum = r_in_sum = g_in_sum = b_in_sum = g_out_sum = r_out_sum = b_out_sum = 0;
            // yp starts 8 rows above the top; max(0, yp) clamps those reads to row 0.
            int yp = -BLUR_RADIUS * w;
            for (int i = -BLUR_RADIUS; i <= BLUR_RADIUS; i++) {
                yi = Math.max(0, yp) + x;
                sir = stack[i + BLUR_RADIUS];

                sir[0] = sum_red[yi];
                sir[1] = sum_green[yi];
                sir[2] = sum_blue[yi];

                int rbs = BLUR_RADIUS + 1 - Math.abs(i);

                r_sum += sum_red[yi] * rbs;
                g_sum += sum_green[yi] * rbs;
                b_sum += sum_blue[yi] * rbs;

                if (i > 0) {
                    r_in_sum += sir[0];
                    g_in_sum += sir[1];
                    b_in_sum += sir[2];
                } else {
                    r_out_sum += sir[0];
                    g_out_sum += sir[1];
                    b_out_sum += sir[2];
                }

                // Stops advancing at the last row, so short columns repeat it. For example, with h
                // = 4 (hm = 3), yp advances for i = −8..2 up to 3w, and i = 3..8 all read row 3.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            // الراديس
            int stackpoint = BLUR_RADIUS;
            for (int y = 0; y < h; y++) {
                // Keeps the pixel's original alpha and replaces red, green and blue with the
                // averages.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[r_sum] << 16) | (dv[g_sum] << 8) | dv[b_sum];

                r_sum -= r_out_sum;
                g_sum -= g_out_sum;
                b_sum -= b_out_sum;

                sir = stack[((stackpoint - BLUR_RADIUS + (BLUR_RADIUS * 2 + 1)) % (BLUR_RADIUS * 2 + 1))];

                r_out_sum -= sir[0];
                g_out_sum -= sir[1];
                b_out_sum -= sir[2];

                if (x == 0) {
                    // Stores the row offset (row · w) so the next line indexes directly. It is
                    // rewritten on the first column; the horizontal pass's values are no longer
                    // needed.
                    vmin[y] = Math.min(y + BLUR_RADIUS + 1, hm) * w;
                }
                int p = x + vmin[y];

                sir[0] = sum_red[p];
                sir[1] = sum_green[p];
                sir[2] = sum_blue[p];

                r_in_sum += sir[0];
                g_in_sum += sir[1];
                b_in_sum += sir[2];

                r_sum += r_in_sum;
                g_sum += g_in_sum;
                b_sum += b_in_sum;

                stackpoint = (stackpoint + 1) % ((BLUR_RADIUS * 2 + 1));
                sir = stack[stackpoint];

                r_out_sum += sir[0];
                g_out_sum += sir[1];
                b_out_sum += sir[2];

                r_in_sum -= sir[0];
                g_in_sum -= sir[1];
                b_in_sum -= sir[2];

                yi += w;
            }
        }
        Log.e("pix", w + " " + h + " " + pix.length);
        // Writes the result into the mutable copy, so the returned bitmap has the scaled size.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);

        return (bitmap);
    }

}
