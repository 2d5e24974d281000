/*
 * Serializable node used at both catalogue levels: a first-level entry fills id, name and item,
 * and a second-level entry fills id, name and img.
 */
package com.sellenex.item;

import java.io.Serializable;
import java.util.List;

public class ClassifySecondItem implements Serializable {
	private String id;
	private String name;
	private String img;
	/**
	 * Children of a first-level entry; null until setItem is called.
	 */
	private List<ClassifySecondItem> item;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public List<ClassifySecondItem> getItem() {
		return item;
	}

	public void setItem(List<ClassifySecondItem> item) {
		this.item = item;
	}
}
