package org.meldevex.waterdropletfree;

/**
 * One row of the level list: the level's index, its caption, its score and its icon.
 */
public class MyItem {
	/**
	 * Set once in the constructor and only read through the getters.
	 */
	private int id;
	private String caption;
	private String score;
	private int icon;

	public MyItem(int id, String caption, String score, int icon) {
		this.id = id;
		this.caption = caption;
		this.score = score;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public String getCaption() {
		return caption;
	}

	public String getScore() {
		return score;
	}

	public int getIcon() {
		return icon;
	}
}
