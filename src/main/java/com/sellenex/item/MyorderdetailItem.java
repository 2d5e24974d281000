/*
 * Holds one line of an order as text. MyOrderDetailAdapter shows all five fields, and since each
 * is a String, setText treats them as text.
 */
package com.sellenex.item;

public class MyorderdetailItem {
	private String name;
	private String price;
	private String num;
	private String unit;
	private String total;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
