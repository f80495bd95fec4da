/*
 * A plain data holder for one moving bubble. Code that animates it changes its public fields
 * directly, and drawModel stays null until someone assigns it.
 */
package org.meldevex.waterdropletfree;

/**
 * Holds position, radius and per-step movement; swayAngle starts at 0.
 */
public class FlyBubble {
	public float posX;
	public float posY;
	public float radiusX;
	public int scale;
	public float swayAngle;
	public DrawModel drawModel;
	
	public float stepX;
	public float stepY;
	
	public FlyBubble(float posX, float posY, float radiusX, float stepX, float stepY, int scale){
		this.posX = posX;
		this.posY = posY;
		this.radiusX = radiusX;
		this.stepX = stepX;
		this.stepY = stepY;
		this.scale = scale;
		this.swayAngle = 0;
	}
}
