/*
 * Holds eight text fields of one entry with plain getters and setters. Every value, price and
 * number included, is kept as a String, so any arithmetic on them needs parsing by the caller. The
 * class is not Serializable, so it cannot travel as an Intent extra as it stands.
 */
package com.sellenex.item;

public class ClassifyThridItem {
	private String id;
	private String name;
	private String img;
	private String price;
	private String standard;
	private String unit;
	private String content;
	private String number;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
