/*
 * PNG pictures the backend stand-in serves: a picture code drawn as seven-segment digits (no
 * fonts needed) and plain coloured banners.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Pictures {
    // segments a..g of each digit: top, top-right, bottom-right, bottom, bottom-left, top-left, middle
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private Pictures() {
    }

    static byte[] code(String digits) throws IOException {
        BufferedImage image = new BufferedImage(28 * digits.length() + 8, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEE, 0xF3, 0xFA));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x1A, 0x3D, 0x7C));
        for (int i = 0; i < digits.length(); i++) {
            int mask = SEGMENTS[digits.charAt(i) - '0'];
            int x = 8 + i * 28;
            int y = 6;
            if ((mask & 0x01) != 0) g.fillRect(x, y, 16, 3);
            if ((mask & 0x02) != 0) g.fillRect(x + 14, y, 3, 16);
            if ((mask & 0x04) != 0) g.fillRect(x + 14, y + 16, 3, 16);
            if ((mask & 0x08) != 0) g.fillRect(x, y + 30, 16, 3);
            if ((mask & 0x10) != 0) g.fillRect(x, y + 16, 3, 16);
            if ((mask & 0x20) != 0) g.fillRect(x, y, 3, 16);
            if ((mask & 0x40) != 0) g.fillRect(x, y + 15, 16, 3);
        }
        g.dispose();
        return png(image);
    }

    static byte[] plain(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
