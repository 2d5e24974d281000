/*
 * Serializable set of payment fields, all kept as Strings. body, notify_url and payment_type have
 * setters but no getters, so only out_trade_no, total_fee and subject can be read back.
 */
package com.sellenex.item;

import java.io.Serializable;

public class WuyeZfbItem implements Serializable {
	private String body;
	private String notify_url;
	private String out_trade_no;
	private String payment_type;
	private String total_fee;
	private String subject;

	public void setBody(String body) {
		this.body = body;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
