/*
 * A five-pointed star falls 2 px per update while turning, and once it is fully below the bottom
 * edge it respawns above the top at a random x. renderShadow draws a dark star 1.5 times its size,
 * pushed away from the cursor by half their distance and edged with a fading fringe. render fills
 * the star in its colour, shading to white at the centre. The respawn bounds come from
 * MouseFollowMain's screen size, so that must be set before update runs.
 */
import java.awt.Color;
import java.util.Random;

import org.lwjgl.opengl.GL11;

public class Star {

	private double x;
	private double y;
	private double size;
	private Color col;
	/**
	 * rot is in radians and is added to every vertex angle, turning the whole shape.
	 */
	private double rot;

	public Star(double x, double y, double size, Color col) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.col = col;
		this.rot = 0;
	}

	public void update() {
		this.y -= 2;
		// At π/256 per update, one full turn takes 512 updates.
		this.rot += Math.PI / 256;

		// The outer points reach 2 * size, so with size 150 the star is gone once y < -300.
		if (this.y < -this.size * 2) {
			Random ran = new Random();
			// x lands in [size, width - size): for size 150 on a 1920 screen that is nextInt(1620)
			// + 150, so 150 to 1769.
			this.x = ran.nextInt((int)(MouseFollowMain.SCREENWIDTH - this.size * 2)) + this.size;
			this.y = MouseFollowMain.SCREENHEIGHT + this.size * 2;
			this.rot = Math.toRadians(ran.nextInt(360));
		}
	}

	public void renderShadow(double mX, double mY) {
		double dist = Math.sqrt((this.x - mX) * (this.x - mX) + (this.y - mY) * (this.y - mY));

		if (dist < 1500) {
			// The angle trick is the same as in Dot. Here the whole shadow shifts by half the
			// distance: at dist 400 it lies 200 px away from the cursor.
			double angle = Math.atan((mY - this.y) / (mX - this.x));
			if (this.x < mX) {
				angle += Math.PI;
			}

			double blurDist = dist * 0.5;
			double offsetX = Math.cos(angle) * blurDist;
			double offsetY = Math.sin(angle) * blurDist;

			GL11.glBegin(GL11.GL_TRIANGLE_FAN);
				GL11.glColor4d(0, 0, 0, 0.8);
				GL11.glVertex2d(this.x, this.y);
				// Eleven vertices step 36°, alternating outer point (even n) and inner notch (odd
				// n); n = 10 repeats n = 0 to close the outline.
				for (int n = 0; n <= 10; n++) {
					double a = Math.toRadians(n * 36) + this.rot;
					if (n % 2 == 0) {
						GL11.glVertex2d(this.x + offsetX + this.size * 3 * Math.cos(a), this.y + offsetY + this.size * 3 * Math.sin(a));
					} else {
						GL11.glVertex2d(this.x + offsetX + this.size * 1.5 * Math.cos(a), this.y + offsetY + this.size * 1.5 * Math.sin(a));
					}
				}
			GL11.glEnd();
			// The fringe fades from alpha 0.8 at the shadow edge to 0 at the outline scaled with
			// size + 10. That is 30 px further at the points and 15 at the notches: for size 150,
			// 450 to 480 and 225 to 240.
			GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
				for (int n = 0; n <= 10; n++) {
					double a = Math.toRadians(n * 36) + this.rot;
					GL11.glColor4d(0, 0, 0, 0.8);
					if (n % 2 == 0) {
						GL11.glVertex2d(this.x + offsetX + this.size * 3 * Math.cos(a), this.y + offsetY + this.size * 3 * Math.sin(a));
					} else {
						GL11.glVertex2d(this.x + offsetX + this.size * 1.5 * Math.cos(a), this.y + offsetY + this.size * 1.5 * Math.sin(a));
					}
					GL11.glColor4d(0, 0, 0, 0);
					if (n % 2 == 0) {
						GL11.glVertex2d(this.x + offsetX + (this.size + 10) * 3 * Math.cos(a), this.y + offsetY + (this.size + 10) * 3 * Math.sin(a));
					} else {
						GL11.glVertex2d(this.x + offsetX + (this.size + 10) * 1.5 * Math.cos(a), this.y + offsetY + (this.size + 10) * 1.5 * Math.sin(a));
					}
				}
			GL11.glEnd();
		}
	}

	public void render(double mX, double mY) {
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
			GL11.glColor3d(this.col.getRed() / 255.0, this.col.getGreen() / 255.0, this.col.getBlue() / 255.0);
			GL11.glVertex2d(this.x, this.y);
			for (int n = 0; n <= 10; n++) {
				double a = Math.toRadians(n * 36) + this.rot;
				if (n % 2 == 0) {
					GL11.glVertex2d(this.x + this.size * 2 * Math.cos(a), this.y + this.size * 2 * Math.sin(a));
				} else {
					GL11.glVertex2d(this.x + this.size * Math.cos(a), this.y + this.size * Math.sin(a));
				}
			}
		GL11.glEnd();
		// The same outline is drawn again with a white centre blending to the star colour at every
		// vertex.
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
			GL11.glColor3d(1, 1, 1);
			GL11.glVertex2d(this.x, this.y);
			GL11.glColor3d(this.col.getRed() / 255.0, this.col.getGreen() / 255.0, this.col.getBlue() / 255.0);
			for (int n = 0; n <= 10; n++) {
				double a = Math.toRadians(n * 36) + this.rot;
				if (n % 2 == 0) {
					GL11.glVertex2d(this.x + this.size * 2 * Math.cos(a), this.y + this.size * 2 * Math.sin(a));
				} else {
					GL11.glVertex2d(this.x + this.size * Math.cos(a), this.y + this.size * Math.sin(a));
				}
			}
		GL11.glEnd();
	}
}
