package org.meldevex.waterdropletfree;

/**
 * The About screen: the Help screen's window, with the app's label and version.
 */
public class About extends Help {
	/**
	 * Same full-screen window as Help; only the layout it shows differs.
	 */
	@Override
	protected int layout() {
		return R.layout.about;
	}
}
