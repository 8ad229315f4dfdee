/*
 * Holds the city name of one airport entry behind plain accessors.
 */
package com.pelbelio.ui.bean;

/**
 * 机场实体(airport.xml中的一项)
 * 
 */
public class Airport {
	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
