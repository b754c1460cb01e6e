/*
 * Each test skips itself unless LWJGL natives exist for this architecture. Only the first test
 * opens the display; later tests reuse it and its size, but every test resets the dot and star
 * lists. The frame helper steps the program through one loop pass and reads the pixels back.
 * Assertions then sample colours or brightness at chosen points, often against a frame drawn
 * without the objects, and read private fields by reflection. The display is destroyed once, after
 * all tests.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

// Drives the program as main joins it, under an X server with OpenGL (Xvfb and Mesa), and reads
// back what it draws.
public class ShadowDotsTest {

	/**
	 * Screen size, set only when start creates the display and reused by every later test.
	 */
	static int W;
	static int H;

	static final String ARCH = System.getProperty("os.arch");
	static final boolean NATIVES = ARCH.matches("x86|i386|amd64|x86_64");

	static void assumeNatives() {
		assumeTrue(NATIVES, "LWJGL 2.9.3 ships no natives for " + ARCH + ", so the tests that need OpenGL are skipped");
	}

	@BeforeEach
	void start() {
		assumeNatives();
		// The display exists after the first test, so later tests skip initScreen and keep W and
		// H.
		if (!Display.isCreated()) {
			MouseFollowMain.initScreen();
			W = MouseFollowMain.SCREENWIDTH;
			H = MouseFollowMain.SCREENHEIGHT;
		}
		// Fresh lists, so no dot or star from one test is drawn or updated in the next.
		MouseFollowMain.dots = new ArrayList<Dot>();
		MouseFollowMain.stars = new ArrayList<Star>();
	}

	@AfterAll
	static void stop() {
		// Without natives the display was never created, so Display.destroy is not called.
		if (NATIVES) {
			Display.destroy();
		}
	}

	// One pass of main's loop with the pointer at (mX, mY); returns the frame before it is shown.
	static ByteBuffer frame(int mX, int mY) {
		Mouse.setCursorPosition(mX, mY);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		MouseFollowMain.update();
		MouseFollowMain.render();
		ByteBuffer pixels = BufferUtils.createByteBuffer(W * H * 4);
		GL11.glReadPixels(0, 0, W, H, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		Display.update();
		return pixels;
	}

	static int[] rgb(ByteBuffer frame, int x, int y) {
		// glReadPixels fills rows from the bottom, so y counts up from the lower edge; for
		// example, pixel (2, 1) with W = 800 starts at byte (800 + 2) * 4 = 3208.
		int i = (y * W + x) * 4;
		// Masking with 0xFF turns signed bytes into 0 to 255, and alpha at i + 3 is ignored.
		return new int[] { frame.get(i) & 0xFF, frame.get(i + 1) & 0xFF, frame.get(i + 2) & 0xFF };
	}

	static int brightness(ByteBuffer frame, int x, int y) {
		int[] c = rgb(frame, x, y);
		return c[0] + c[1] + c[2];
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// Pure blue dot, so that its body can be told from the grey background and the halo.
	static Dot blueDot(double x, double y) throws Exception {
		Dot dot = new Dot(x, y, 10, 30.0, 200);
		Field col = Dot.class.getDeclaredField("col");
		col.setAccessible(true);
		col.set(dot, Color.BLUE);
		return dot;
	}

	// Pixels left of the centre, before the first that is not the blue body (which has no red).
	static int radiusLeft(ByteBuffer frame, int x, int y) {
		// The count stops at the first pixel whose red exceeds 40, so a body 30 pixels wide
		// returns about 30.
		for (int r = 0; ; r++) {
			int[] c = rgb(frame, x - r, y);
			if (c[0] > 40) {
				return r;
			}
		}
	}

	@Test
	void startOpensTheScreenSizedWindowWithTheOriginAtTheBottomLeft() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		assertTrue(Display.isCreated());
		assertEquals("Shadow Dots", Display.getTitle());
		assertEquals(screen.width, Display.getDisplayMode().getWidth());
		assertEquals(screen.height, Display.getDisplayMode().getHeight());

		// White at pointer row 80 but dark at row H - 1 - 80 shows that Mouse and the drawing
		// share a bottom-left origin.
		ByteBuffer f = frame(100, 80);
		assertTrue(Arrays.stream(rgb(f, 100, 80)).allMatch(c -> c > 245), "glow at the pointer");
		assertTrue(brightness(f, 100, H - 1 - 80) < 600, "no glow at the mirrored place");
	}

	@Test
	void gridCoversTheScreenAtPitch63WithPartialLastColumnAndRow() throws Exception {
		MouseFollowMain.initDots();
		// For example, W = 1024 gives 1024 / 63 = 16.25, rounded up to 17 columns, the last one
		// only partly on screen.
		int cols = (int)Math.ceil(W / 63.0);
		int rows = (int)Math.ceil(H / 63.0);
		assertEquals(cols * rows, MouseFollowMain.dots.size());
		Dot first = MouseFollowMain.dots.get(0);
		Dot last = MouseFollowMain.dots.get(cols * rows - 1);
		// The first centre sits half a pitch, 31.5, from each edge, and the last at (cols - 1) *
		// 63 + 31.5.
		assertEquals(31.5, (double)field(first, "x"), 1e-9);
		assertEquals(31.5, (double)field(first, "y"), 1e-9);
		assertEquals((cols - 1) * 63 + 31.5, (double)field(last, "x"), 1e-9);
		assertEquals((rows - 1) * 63 + 31.5, (double)field(last, "y"), 1e-9);
	}

	@Test
	void dotUnderThePointerSwellsWithAHaloAndAFarDotStaysSmall() throws Exception {
		MouseFollowMain.dots.add(blueDot(300, 300));
		MouseFollowMain.dots.add(blueDot(600, 300));
		ByteBuffer f = frame(300, 300);

		// The dot under the pointer grows to radius 30 and the one 300 px away stays at 10, within
		// 2 px; the halo is sampled 45 px left, outside the body, where a channel spread above 40
		// means colour, not grey.
		assertEquals(30, radiusLeft(f, 300, 300), 2);
		int[] halo = rgb(f, 300 - 45, 300);
		assertTrue(Arrays.stream(halo).max().getAsInt() - Arrays.stream(halo).min().getAsInt() > 40, "coloured halo");
		assertEquals(10, radiusLeft(f, 600, 300), 2);
	}

	@Test
	void dotShadowLiesAwayFromThePointer() throws Exception {
		int mX = W / 2;
		int y = H / 2;
		ByteBuffer without = frame(mX, y);
		MouseFollowMain.dots.add(new Dot(mX - 250, y, 10, 30.0, 200));
		MouseFollowMain.dots.add(new Dot(mX + 250, y, 10, 30.0, 200));
		ByteBuffer with = frame(mX, y);

		for (int side = -1; side <= 1; side += 2) {
			int x = mX + side * 250;
			// Thirty px beyond each dot on the far side must fall below 80% of the empty frame's
			// brightness, while 30 px on the pointer side stays within 6.
			assertTrue(brightness(with, x + side * 30, y) < brightness(without, x + side * 30, y) * 0.8, "smear away from the pointer");
			assertEquals(brightness(without, x - side * 30, y), brightness(with, x - side * 30, y), 6, "nothing toward the pointer");
		}
	}

	@Test
	void starFallsTurnsAndComesBackAboveTheTop() throws Exception {
		Star star = new Star(400, 300, 50, Color.YELLOW);
		MouseFollowMain.stars.add(star);
		MouseFollowMain.update();
		// One update lowers y from 300 to 298 and turns the star by π/256.
		assertEquals(298, (double)field(star, "y"), 1e-9);
		assertEquals(Math.PI / 256, (double)field(star, "rot"), 1e-12);

		// Tips reach twice the size, so a star is kept until it is 2 * size below the bottom.
		double size = W / 4;
		// The star starts at -size + 1 and ends at -size - 1, inside the 2 * size margin, so it is
		// still kept.
		star = new Star(W / 2, -size + 1, size, Color.YELLOW);
		MouseFollowMain.stars.set(0, star);
		MouseFollowMain.update();
		assertEquals(-size - 1, (double)field(star, "y"), 1e-9, "kept while its tips show");

		MouseFollowMain.stars.clear();
		// All twenty start 1 px above -2 * size, drop past it in one update and reappear at H + 2
		// * size, giving the x range check twenty samples.
		for (int n = 0; n < 20; n++) {
			MouseFollowMain.stars.add(new Star(W / 2, -2 * size + 1, size, Color.YELLOW));
		}
		MouseFollowMain.update();
		for (Star s : MouseFollowMain.stars) {
			assertEquals(H + 2 * size, (double)field(s, "y"), 1e-9);
			double x = (double)field(s, "x");
			assertTrue(x >= size && x < W - size, "x " + x);
		}
	}

	@Test
	void starShadowIsPushedAwayFromThePointerByHalfTheDistance() {
		int mX = W / 2;
		int y = H / 2;
		ByteBuffer without = frame(mX, y);
		// Each update lowers a star by 2, so these are drawn at height y, 200 px from the pointer.
		MouseFollowMain.stars.add(new Star(mX - 200, y + 2, 10, Color.YELLOW));
		MouseFollowMain.stars.add(new Star(mX + 200, y + 2, 10, Color.YELLOW));
		ByteBuffer with = frame(mX, y);

		for (int side = -1; side <= 1; side += 2) {
			// The shadow centre is 200 + 200 / 2 = 300 px from the pointer; 80 px further out and
			// 160 px in, which is clear of the star's 20 px tips, nothing may change.
			int shadow = mX + side * 300;
			assertTrue(brightness(with, shadow, y) < brightness(without, shadow, y) * 0.5, "shadow 100 px beyond the star");
			assertEquals(brightness(without, shadow + side * 80, y), brightness(with, shadow + side * 80, y), 6, "nothing past the shadow");
			assertEquals(brightness(without, mX + side * 160, y), brightness(with, mX + side * 160, y), 6, "nothing toward the pointer");
		}
	}

	@Test
	void spotlightIsWhiteAtThePointerAndTheFarCornerIsBlack() {
		ByteBuffer f = frame(W / 2, H / 2);
		// The top-right corner, half a diagonal from the centred pointer, must read black.
		assertTrue(Arrays.stream(rgb(f, W / 2, H / 2)).allMatch(c -> c > 245), "white at the pointer");
		assertTrue(Arrays.stream(rgb(f, W - 1, H - 1)).allMatch(c -> c < 5), "black far corner");
	}
}
