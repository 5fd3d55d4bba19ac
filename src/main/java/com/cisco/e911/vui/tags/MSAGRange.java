/*
 * Parses one MSAGRange DOM element into its parts in a single pass over its direct element
 * children, matching each child by name. LOR, HIR, ESN, EXC and SRT text is wrapped in the tag
 * classes of the same name, while OEI is kept as a plain string. Missing children leave their
 * field null. main parses a sample XML file and prints each part, skipping EXC and SRT when they
 * are absent.
 */
package com.cisco.e911.vui.tags;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MSAGRange {

	private LOR lor = null;
	private HIR hir = null;
	private ESN esn = null;
	private EXC exc = null;
	private SRT srt = null;
	private String oei = null;

	public MSAGRange(Node root) throws InvalidVUITagException,
			InvalidVUIMessageException {

		NodeList nodelist = root.getChildNodes();

		// A childless element is rejected. Whitespace-only content passes and yields an object
		// with every field null.
		if (nodelist.getLength() == 0) {
			throw new InvalidVUIMessageException("MSAGQueryResponse",
					"No data in MSAGRange");
		}

		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				// Unknown names and non-element nodes are ignored, and a repeated tag replaces the
				// value read earlier.
				if (node.getNodeName().equals("LOR")) {
					lor = new LOR(firstValue(node));
				} else if (node.getNodeName().equals("HIR")) {
					hir = new HIR(firstValue(node));
				} else if (node.getNodeName().equals("OEI")) {
					// Stored as raw text, with no format or length check applied here.
					oei = firstValue(node);
				} else if (node.getNodeName().equals("EXC")) {
					exc = new EXC(firstValue(node));
				} else if (node.getNodeName().equals("ESN")) {
					esn = new ESN(firstValue(node));
				} else if (node.getNodeName().equals("SRT")) {
					srt = new SRT(firstValue(node));
				}
			}
		}

	}

	private static String firstValue(Node node) throws InvalidVUIMessageException {
		// getFirstChild is null for an empty element such as <LOR/>, which is reported as a
		// message error naming the tag. Otherwise the first child's untrimmed value is returned,
		// and DOM makes that value null when the child is an element.
		Node child = node.getFirstChild();
		if (child == null) {
			throw new InvalidVUIMessageException("MSAGQueryResponse",
					"No data in " + node.getNodeName());
		}
		return child.getNodeValue();
	}

	/**
	 * @return Returns the esn.
	 */
	public ESN getEsn() {
		return esn;
	}

	/**
	 * @return Returns the exc.
	 */
	public EXC getExc() {
		return exc;
	}

	/**
	 * @return Returns the hir.
	 */
	public HIR getHir() {
		return hir;
	}

	/**
	 * @return Returns the lor.
	 */
	public LOR getLor() {
		return lor;
	}

	/**
	 * @return Returns the oei.
	 */
	public String getOei() {
		return oei;
	}

	/**
	 * @return Returns the srt.
	 */
	public SRT getSrt() {
		return srt;
	}

	public static void main(String[] args) {

		try {
			DOMParser parser = new DOMParser();

			parser
					.parse("C:\\DATA\\CER\\CER7.0\\Args\\responses\\my_msagrange.xml");
			Document doc = parser.getDocument();

			Element root = doc.getDocumentElement();

			MSAGRange range = new MSAGRange(root);

			System.out.println("OEI : " + range.getOei());
			System.out.println("ESN : " + range.getEsn());
			System.out.println("HIR : " + range.getHir());
			System.out.println("LOR : " + range.getLor());
			if(range.getExc() != null)
				System.out.println("EXC : " + range.getExc());
			if(range.getSrt() != null)
				System.out.println("SRT : " + range.getSrt());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}

	}

}
