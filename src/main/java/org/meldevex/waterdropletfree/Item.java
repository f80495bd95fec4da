package org.meldevex.waterdropletfree;

/**
 * One cell of the board: x is the column and y the row. A new cell is free, in the state "hide".
 */
public class Item {
	public int value;
	public int id;
	public String state = "hide";
	public Position position;
	public float posXPixes;
	public float posYPixes;
	public float targetX;
	public float targetY;
	public float moveStepX;
	public float moveStepY;
	public int textureNum;
	public int scaleXY;
	public DrawModel drawModel;
	public Item targetItem;

	public Item(int x, int y) {
		position = new Position(x, y);
	}

	/**
	 * Final fields: a cell's column and row never change once made.
	 */
	public static class Position {
		private final int x;
		private final int y;

		public Position(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}
}
