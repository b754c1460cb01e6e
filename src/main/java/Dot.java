/*
 * A coloured disc sits at a fixed point and swells as the cursor comes within distStart, then
 * eases back to a slowly wobbling minimum further away. update must run before the two render
 * calls in a frame, because it sets size and shadowSize, which both of them read. renderShadow
 * draws a soft ring in the dot's own colour between those two radii. render draws a trail of faint
 * black discs stretching away from the cursor, then the solid disc on top.
 */
import java.awt.Color;
import java.util.Random;

import org.lwjgl.opengl.GL11;

public class Dot {

	private	double	x;
	private double	y;
	private Color	col;
	private double	minSize;
	private double	size;
	private double	shadowSize;
	private double	maxSize;
	private double	distStart;
	private double	offset;
	private double	blurDist;

	public Dot(double x, double y, double minSize, double maxSize, double distStart) {
		this.x = x;
		this.y = y;

		// Each dot gets its own random RGB colour, which is fixed for its lifetime.
		Random ran = new Random();
		col = new Color(ran.nextInt(256), ran.nextInt(256), ran.nextInt(256));

		this.minSize = minSize;
		this.maxSize = maxSize;
		// size starts at maxSize and is only replaced on the first update.
		this.size = this.maxSize;
		this.distStart = distStart;
		this.shadowSize = this.minSize + 2;
		this.offset = 0;
		this.blurDist = 0;
	}

	public void update(double mX, double mY) {
		// offset advances 1/128 of a turn per call, so the wobble repeats every 128 updates.
		// Adding x gives each column its own phase.
		this.offset += 2 * Math.PI / 128;
		this.minSize += Math.sin(this.offset + x) / 32;
		this.maxSize += Math.cos(this.offset + x) / 10;

		double dist = Math.sqrt((this.x - mX) * (this.x - mX) + (this.y - mY) * (this.y - mY));
		if (dist > this.distStart) {
			this.size = this.minSize;
			this.shadowSize = this.minSize;
		} else {
			// This is a linear ramp: size equals minSize at dist == distStart and maxSize at dist
			// 0. With min 10, max 30, distStart 200 and dist 100, m1 = -0.1, so size = 0.1 * 100 +
			// 10 = 20.
			double m1 = (this.minSize - this.maxSize) / this.distStart;
			this.size = m1 * (dist - this.distStart) + this.minSize;

			// The shadow ramps from minSize up to twice maxSize at the cursor. With the same
			// numbers, m2 = -0.25 and shadowSize = 35.
			double m2 = (this.minSize - this.maxSize * 2) / this.distStart;
			this.shadowSize = m2 * (dist - this.distStart) + this.minSize;
		}
	}

	public void renderShadow() {
		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
		// Angle step n = 36 repeats angle 0 to close the ring. Each pair of vertices goes from
		// alpha 0.5 at size to alpha 0 at shadowSize, giving a fading halo.
		for (int n = 0; n <= 36; n++) {
			double a = Math.toRadians(n * 10);
			GL11.glColor4d(this.col.getRed() / 255.0, this.col.getGreen() / 255.0, this.col.getBlue() / 255.0, 0.5);
			GL11.glVertex2d(this.x + this.size * Math.cos(a), this.y + this.size * Math.sin(a));
			GL11.glColor4d(this.col.getRed() / 255.0, this.col.getGreen() / 255.0, this.col.getBlue() / 255.0, 0.0);
			GL11.glVertex2d(this.x + this.shadowSize * Math.cos(a), this.y + this.shadowSize * Math.sin(a));
		}
		GL11.glEnd();
	}

	public void render(double mX, double mY) {
		double dist = Math.sqrt((this.x - mX) * (this.x - mX) + (this.y - mY) * (this.y - mY));

		if (dist < 500) {
			// atan only returns angles in (-π/2, π/2). Adding π when the dot is left of the cursor
			// makes (cos, sin) point from the cursor toward the dot, so the trail falls away from
			// the light.
			double angle = Math.atan((mY - this.y) / (mX - this.x));
			if (x < mX) {
				angle += Math.PI;
			}
			double offsetX = Math.cos(angle);
			double offsetY = Math.sin(angle);
			// The trail length is 20% of the distance: at dist 250 it is 50, so each of the 20
			// discs shifts 2.5 px further.
			this.blurDist = dist * 0.2;

			for (int n = 0; n < 20; n++) {
				GL11.glBegin(GL11.GL_TRIANGLE_FAN);
					// Alpha falls from 20/90 ≈ 0.22 down to 1/90, so the overlapping copies are
					// darkest next to the dot.
					GL11.glColor4d(0, 0, 0, (20.0 - n) / 90);
					GL11.glVertex2d(this.x, this.y);
					for (int i = 0; i <= 36; i++) {
						double a = Math.toRadians(i * 10);
						GL11.glVertex2d(this.x + offsetX * n * (blurDist / 20) + this.size * Math.cos(a), this.y + offsetY * n * (blurDist / 20) + this.size * Math.sin(a));
					}
				GL11.glEnd();
			}
		}

		// The solid disc is drawn last so that it covers the start of its own trail.
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
			GL11.glColor3d(this.col.getRed() / 255.0, this.col.getGreen() / 255.0, this.col.getBlue() / 255.0);
			GL11.glVertex2d(this.x, this.y);
			for (int n = 0; n <= 36; n++) {
				double a = Math.toRadians(n * 10);
				GL11.glVertex2d(this.x + this.size * Math.cos(a), this.y + this.size * Math.sin(a));
			}
		GL11.glEnd();
	}
}
