/* Stand-in for CBC's picture captcha drawing (GetValidateCode): the code as a PNG, digits from a built-in 5x7 font so no system fonts are needed. */
package com.jh.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

class Captcha {

	/** Rows of each digit, 5 bits a row, top to bottom. */
	private static final int[][] DIGITS = {
			{ 0x0E, 0x11, 0x13, 0x15, 0x19, 0x11, 0x0E },
			{ 0x04, 0x0C, 0x04, 0x04, 0x04, 0x04, 0x0E },
			{ 0x0E, 0x11, 0x01, 0x02, 0x04, 0x08, 0x1F },
			{ 0x1F, 0x02, 0x04, 0x02, 0x01, 0x11, 0x0E },
			{ 0x02, 0x06, 0x0A, 0x12, 0x1F, 0x02, 0x02 },
			{ 0x1F, 0x10, 0x1E, 0x01, 0x01, 0x11, 0x0E },
			{ 0x06, 0x08, 0x10, 0x1E, 0x11, 0x11, 0x0E },
			{ 0x1F, 0x01, 0x02, 0x04, 0x08, 0x08, 0x08 },
			{ 0x0E, 0x11, 0x11, 0x0E, 0x11, 0x11, 0x0E },
			{ 0x0E, 0x11, 0x11, 0x0F, 0x01, 0x02, 0x0C } };

	private static final int SCALE = 4, WIDTH = 120, HEIGHT = 40;

	static byte[] png(String code) throws IOException {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		Random random = new Random();
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xF0F0F0));
		g.fillRect(0, 0, WIDTH, HEIGHT);
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(150 + random.nextInt(90), 150 + random.nextInt(90), 150 + random.nextInt(90)));
			g.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT));
		}
		for (int d = 0; d < code.length(); d++) {
			int[] rows = DIGITS[code.charAt(d) - '0'];
			int left = 8 + d * 28, top = 2 + random.nextInt(HEIGHT - 7 * SCALE - 3);
			g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			for (int y = 0; y < 7; y++) {
				for (int x = 0; x < 5; x++) {
					if ((rows[y] & (0x10 >> x)) != 0) {
						g.fillRect(left + x * SCALE, top + y * SCALE, SCALE, SCALE);
					}
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
