/*
 * Address-book contact with an id, name, email, address and a growable list of phone numbers.
 * Unlike the other model classes it does not implement Serializable.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系人
 */
public class Person {

	private String ID;
	private String name;
	private String email;
	private String address;
	/**
	 * Created eagerly, so addPhone never meets a null list. Duplicate numbers are appended, not
	 * merged.
	 */
	private List<String> phones = new ArrayList<String>();

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller alter this contact's phones.
	 */
	public List<String> getPhones() {
		return phones;
	}

	public void addPhone(String phone) {
		phones.add(phone);
	}
}
