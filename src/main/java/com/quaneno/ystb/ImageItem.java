package com.quaneno.ystb;

/**
 * One picture of the device: its file path, its title and whether it is picked.
 */
public class ImageItem {
	private String path;
	private String name;
	/**
	 * The picked flag starts false. path and name stay null until they are set.
	 */
	private boolean state = false;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
