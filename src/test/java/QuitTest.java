/*
 * Runs the program's main on a background thread and waits for its window to appear. It then holds
 * Escape over that window and checks that main returns within ten seconds. Afterwards no display
 * may remain.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.Display;

public class QuitTest {

	@Test
	void escapeEndsMainAndDestroysTheDisplay() throws Exception {
		ShadowDotsTest.assumeNatives();
		CompletableFuture<Void> run = CompletableFuture.runAsync(() -> MouseFollowMain.main(new String[0]));
		// Polls at most 100 times, 100 ms apart, so ten seconds in all, because main creates the
		// display on another thread.
		for (int n = 0; n < 100 && !Display.isCreated(); n++) {
			Thread.sleep(100);
		}
		assertTrue(Display.isCreated());
		Thread.sleep(500);

		// Xvfb has no window manager: keys go to the window under the pointer.
		Robot robot = new Robot();
		robot.mouseMove(MouseFollowMain.SCREENWIDTH / 2, MouseFollowMain.SCREENHEIGHT / 2);
		robot.keyPress(KeyEvent.VK_ESCAPE);
		try {
			run.get(10, TimeUnit.SECONDS);
		} finally {
			// This runs even when get times out, so Escape is never left held on the X server.
			robot.keyRelease(KeyEvent.VK_ESCAPE);
		}
		assertFalse(Display.isCreated());
	}
}
