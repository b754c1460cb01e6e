/*
 * The program opens a full-screen window and builds a grid of dots and three falling stars. It
 * then loops at 60 frames per second, clearing, updating and drawing everything until the window
 * closes or Escape is pressed. Drawing goes in this order: background, a glow at the cursor, every
 * dot shadow, every dot, the stars, then a darkness that closes in around the cursor. The static
 * screen size is shared with Star, which reads it when respawning, so initScreen must run first.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Random;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public class MouseFollowMain {

	public static int SCREENWIDTH;
	public static int SCREENHEIGHT;
	/**
	 * This is refreshed every update from the Escape key and ends the loop on its next check.
	 */
	public static boolean willEnd;

	public static ArrayList<Dot> dots;
	public static ArrayList<Star> stars;

	public static void main(String[] args) {
		initScreen();
		willEnd = false;
		initDots();
		initStars();

		while (!Display.isCloseRequested() && !willEnd) {
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

			update();
			render();

			// sync caps the loop at 60 frames per second.
			Display.sync(60);
			Display.update();
		}

		Display.destroy();
	}

	public static void initScreen() {
		// The display mode takes the desktop size. A failure to create the display is rethrown
		// unchecked, which stops main.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		SCREENWIDTH = dim.width;
		SCREENHEIGHT = dim.height;

		Display.setTitle("Shadow Dots");
		try {
			Display.setDisplayMode(new DisplayMode(SCREENWIDTH, SCREENHEIGHT));
			Display.create();
			Display.setVSyncEnabled(true);
		} catch (LWJGLException ex) {
			throw new RuntimeException(ex);
		}

		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		// The projection maps one unit to one pixel with y pointing up, matching Mouse.getX/getY,
		// so cursor coordinates feed vertices directly.
		GL11.glOrtho(0, SCREENWIDTH, 0, SCREENHEIGHT, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);

		GL11.glEnable(GL11.GL_BLEND);
		// Standard alpha blending is what lets the alpha values in shadows and the darkness take
		// effect.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	public static void initDots() {
		dots = new ArrayList<Dot>();
		double dotSize = 30.0;
		// The cell pitch is 63 for size 30. Each dot sits at its cell centre, and i < columns
		// rounds up, so a partial last column or row still gets dots.
		double pitch = 2 * (dotSize + 0.05 * dotSize);
		double columns = SCREENWIDTH / pitch;
		double rows = SCREENHEIGHT / pitch;
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < rows; j++) {
				// Each dot has minimum 10, maximum 30, and reacts within 200 px of the cursor.
				dots.add(new Dot(i * pitch + pitch / 2, j * pitch + pitch / 2, 10, dotSize, 200));
			}
		}
	}

	public static void initStars() {
		stars = new ArrayList<Star>();
		Random ran = new Random();
		for (int n = 0; n < 3; n++) {
			// x falls in [150, width - 150) and y in [0, 2 * height), so some stars start above
			// the screen and fall in later. Screens 300 px wide or narrower make nextInt throw.
			stars.add(new Star(ran.nextInt(SCREENWIDTH - 300) + 150, ran.nextInt(SCREENHEIGHT * 2), 150.0, new Color(0xFF, 0xD7, 0x00)));
		}
	}

	public static void update() {
		for (int n = 0; n < dots.size(); n++) {
			dots.get(n).update(Mouse.getX(), Mouse.getY());
		}

		for (int n = 0; n < stars.size(); n++) {
			stars.get(n).update();
		}

		willEnd = Keyboard.isKeyDown(Keyboard.KEY_ESCAPE);
	}

	public static void render() {
		int x = Mouse.getX();
		int y = Mouse.getY();

		GL11.glBegin(GL11.GL_QUADS);
			GL11.glColor3d(0.87, 0.85, 0.9);
			GL11.glVertex2d(0, 0);
			GL11.glVertex2d(SCREENWIDTH, 0);
			GL11.glVertex2d(SCREENWIDTH, SCREENHEIGHT);
			GL11.glVertex2d(0, SCREENHEIGHT);
		GL11.glEnd();
		// This is a 300 px fan fading from white at the cursor to the background colour.
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
			GL11.glColor3d(1, 1, 1);
			GL11.glVertex2d(x, y);
			GL11.glColor3d(0.87, 0.85, 0.9);
			for (int n = 0; n <= 36; n++) {
				double a = Math.toRadians(n * 10);
				GL11.glVertex2d(x + 300 * Math.cos(a), y + 300 * Math.sin(a));
			}
		GL11.glEnd();

		// All shadows go in a separate pass before any dot, so no shadow paints over a
		// neighbouring dot.
		for (int n = 0; n < dots.size(); n++) {
			dots.get(n).renderShadow();
		}

		for (int n = 0; n < dots.size(); n++) {
			dots.get(n).render(x, y);
		}

		// Stars come after the dots, so they and their shadows lie over them.
		for (int n = 0; n < stars.size(); n++) {
			stars.get(n).renderShadow(x, y);
			stars.get(n).render(x, y);
		}

		// The darkness rises from transparent at the cursor to opaque black at 500 px.
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
			GL11.glColor4d(0, 0, 0, 0);
			GL11.glVertex2d(x, y);
			GL11.glColor4d(0, 0, 0, 1);
			for (int n = 0; n <= 36; n++) {
				double a = Math.toRadians(n * 10);
				GL11.glVertex2d(x + 500 * Math.cos(a), y + 500 * Math.sin(a));
			}
		GL11.glEnd();
		// No colour is set here, so the strip keeps the opaque black from above. It extends from
		// radius 500 to the screen diagonal, so every corner stays covered wherever the cursor is;
		// 1920x1080 gives about 2203.
		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
			for (int n = 0; n <= 36; n++) {
				double a = Math.toRadians(n * 10);
				GL11.glVertex2d(x + 500 * Math.cos(a), y + 500 * Math.sin(a));
				double dist = Math.sqrt(SCREENWIDTH * SCREENWIDTH + SCREENHEIGHT * SCREENHEIGHT);
				GL11.glVertex2d(x + dist * Math.cos(a), y + dist * Math.sin(a));
			}
		GL11.glEnd();
	}
}
