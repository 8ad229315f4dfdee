/*
 * SAX handler that collects one Airport per airport element and takes only its city attribute.
 * startDocument makes a fresh list, so getAirports returns null before any parse and the last
 * document's cities after one.
 */
package com.pelbelio.utils;

import com.pelbelio.ui.bean.Airport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * airport.xml的SAX解析: 每个airport元素的city属性是一个城市
 * 
 */
public class XMLContent extends DefaultHandler {
	private List<Airport> airports;

	public List<Airport> getAirports() {
		return airports;
	}

	@Override
	public void startDocument() throws SAXException {
		airports = new ArrayList<Airport>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("airport".equals(qName)) {
			Airport airport = new Airport();
			// A missing city attribute gives a null city, but the Airport is still added.
			airport.setCity(attributes.getValue("city"));
			airports.add(airport);
		}
	}
}
