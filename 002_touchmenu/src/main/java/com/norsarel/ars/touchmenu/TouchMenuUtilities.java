package com.norsarel.ars.touchmenu;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Conversions between the text of touchmenu.xml and AWT values, and small drawing and sound
 * helpers. The readers throw for text they cannot read, null included, so that the loader's
 * try/catch blocks keep their defaults. The writers give the same text back.
 */
public class TouchMenuUtilities {

	private static int[] getNumbers(String text, int min, int max) {
		String[] parts = text.split(",");
		if (parts.length < min || parts.length > max) {
			throw new IllegalArgumentException("Expected " + min + " to " + max + " numbers: <" + text + ">");
		}
		int[] numbers = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			numbers[i] = Integer.parseInt(parts[i].trim());
		}
		return numbers;
	}

	/** "r,g,b" or "r,g,b,a", each 0-255. */
	public static Color getColorFromString(String text) {
		int[] c = getNumbers(text, 3, 4);
		return c.length == 3 ? new Color(c[0], c[1], c[2]) : new Color(c[0], c[1], c[2], c[3]);
	}

	public static String getStringFromColor(Color color) {
		return color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha();
	}

	/** "x,y,width,height"; a missing tag ("") gives an empty rectangle. */
	public static Rectangle getRectangleFromString(String text) {
		if (text != null && text.trim().length() == 0) {
			return new Rectangle();
		}
		int[] r = getNumbers(text, 4, 4);
		return new Rectangle(r[0], r[1], r[2], r[3]);
	}

	public static String getStringFromRectangle(Rectangle rectangle) {
		return rectangle.x + "," + rectangle.y + "," + rectangle.width + "," + rectangle.height;
	}

	/** "top,left,bottom,right". */
	public static Insets getInsetsFromString(String text) {
		int[] i = getNumbers(text, 4, 4);
		return new Insets(i[0], i[1], i[2], i[3]);
	}

	public static String getStringFromInsets(Insets insets) {
		return insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right;
	}

	/** "x,y". */
	public static Point getPointFromString(String text) {
		int[] p = getNumbers(text, 2, 2);
		return new Point(p[0], p[1]);
	}

	/** "name;style;size", the style as java.awt.Font's number. */
	public static Font getFontFromString(String text) {
		String[] parts = text.split(";");
		if (parts.length != 3) {
			throw new IllegalArgumentException("Expected name;style;size: <" + text + ">");
		}
		return new Font(parts[0].trim(), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
	}

	public static String getStringFromFont(Font font) {
		return font.getName() + ";" + font.getStyle() + ";" + font.getSize();
	}

	/**
	 * The value is in hundredths: a DecimalFormat pattern formats value / 100, so 12345 with
	 * "0.00" gives 123.45. An empty pattern gives the value unchanged.
	 */
	public static String getFormattedValue(Long value, String pattern) {
		if (pattern == null || pattern.length() == 0) {
			return value.toString();
		}
		return new DecimalFormat(pattern).format(value / 100.0);
	}

	/**
	 * The public one-argument method of that name whose parameter accepts value, any one-argument
	 * method of that name when value is null; null when there is none.
	 */
	public static Method getMethod(Object target, Object value, String name) {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == 1
					&& (value == null || method.getParameterTypes()[0].isInstance(value))) {
				return method;
			}
		}
		return null;
	}

	/** Draws the text, with a dark shadow two pixels below and to the right when shadow is set. */
	public static void paintText(Graphics g, String text, Color color, int x, int y, boolean shadow) {
		if (shadow) {
			g.setColor(Color.darkGray);
			g.drawString(text, x + 2, y + 2);
		}
		g.setColor(color);
		g.drawString(text, x, y);
	}

	/** Plays a wav file on a thread of its own; a missing file or no audio device is logged. */
	public static void playSound(final String wavFile) {
		new Thread(new Runnable() {
			public void run() {
				try {
					AudioInputStream stream = AudioSystem.getAudioInputStream(new File(wavFile));
					final Clip clip = AudioSystem.getClip();
					clip.addLineListener(new LineListener() {
						public void update(LineEvent event) {
							if (event.getType() == LineEvent.Type.STOP) {
								clip.close();
							}
						}
					});
					clip.open(stream);
					clip.start();
				} catch (Exception e) {
					UtilLog4j.logInformation(TouchMenuUtilities.class, "Sound " + wavFile + " not played: " + e);
				}
			}
		}, "PlaySound").start();
	}
}
