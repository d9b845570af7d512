package com.ralsadex.cyberui.subject.base.data.entity;

/**
 * One layer of a topic page's background, as the topic server gives it: its name ("bg", "fg" or a
 * picture), image url and position (left, top, right, bottom on a 1920-wide design); a waterfall
 * topic's poster row reads its place (x, y), size and the space after each poster.
 */
public class SubjectBgBean {
	private String name;
	private String url;
	private int[] position;
	private float x;
	private float y;
	private float width;
	private float height;
	private float space;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int[] getPosition() {
		return position;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getSpace() {
		return space;
	}
}
