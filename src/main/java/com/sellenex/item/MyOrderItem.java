/*
 * Holds one order as text fields. MyOrderAdapter shows sname, order_no, order_status, order_time
 * and total; id is not read there. total is kept as a String and shown after the currency sign.
 */
package com.sellenex.item;

public class MyOrderItem {
	private String id;
	private String sname;
	private String order_no;
	private String order_status;
	private String order_time;
	private String total;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
