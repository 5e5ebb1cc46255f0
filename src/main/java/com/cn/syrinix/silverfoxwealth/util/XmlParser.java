/*
 * Parses a whole XML stream into a DOM once, at construction, keeps its root element, and always
 * closes the stream.
 */
package com.cn.syrinix.silverfoxwealth.util;

import org.w3c.dom.Element;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 把 XML 流解析为 DOM
 */
public class XmlParser {
	private final Element rootElement;

	public XmlParser(InputStream in) throws Exception {
		try {
			rootElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} finally {
			// Closing in finally means the stream is consumed and closed even when parsing throws,
			// so callers must not reuse it.
			in.close();
		}
	}

	public Element getRootElement() {
		return rootElement;
	}
}
