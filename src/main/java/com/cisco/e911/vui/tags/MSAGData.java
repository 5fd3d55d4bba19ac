/*
 * Builds an in-memory view of one MSAG data element from a DOM node by walking its direct children
 * once and choosing by element name. The single-valued children PRD, STA, STN, COI and MCN are
 * wrapped in their tag classes from their text. Each MSAGRange child is passed whole to the
 * MSAGRange node constructor and appended to a list. Getters expose the results, and main parses
 * an XML file with Xerces and prints them.
 */
package com.cisco.e911.vui.tags;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;

import java.util.Iterator;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MSAGData {

	private PRD prd = null;
	private STN stn = null;
	private MCN mcn = null;
	private STA sta = null;
	private COI coi = null;
	/**
	 * Created in the constructor, so after construction it is never null; ranges are kept in
	 * document order, and the list is empty when no MSAGRange child exists.
	 */
	private Vector<MSAGRange> msagRanges = null;

	public MSAGData(Node root) throws InvalidVUITagException,
			InvalidVUIMessageException {

		NodeList nodelist = root.getChildNodes();

		// Only a node with no children at all is rejected. A node holding just whitespace text
		// passes, leaving every tag field null and the range list empty.
		if (nodelist.getLength() == 0) {
			throw new InvalidVUIMessageException("MSAGQueryResponse",
					"No data in MSAGData");
		}
		msagRanges = new Vector<MSAGRange>();
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			// Text, comment and other non-element children are skipped, as are elements whose
			// names match none of the branches.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (node.getNodeName().equals("PRD")) {
					// A repeated tag overwrites the earlier one, so the last PRD, STA, STN, COI or
					// MCN in the node wins.
					prd = new PRD(firstChildValue(node));
				} else if (node.getNodeName().equals("STA")) {
					sta = new STA(firstChildValue(node));
				} else if (node.getNodeName().equals("STN")) {
					stn = new STN(firstChildValue(node));
				} else if (node.getNodeName().equals("COI")) {
					coi = new COI(firstChildValue(node));
				} else if (node.getNodeName().equals("MCN")) {
					mcn = new MCN(firstChildValue(node));
				} else if (node.getNodeName().equals("MSAGRange")) {
					MSAGRange range = new MSAGRange(node);
					msagRanges.addElement(range);
				}
			}
		}

	}

	private static String firstChildValue(Node node)
			throws InvalidVUIMessageException {
		// item(0) is null for an element with no children, such as <PRD/>, and that case becomes a
		// message error naming the tag. Otherwise the first child's raw, untrimmed value is
		// returned. Under DOM that value is null when the first child is an element, and PRD and
		// STA then reject it as empty.
		Node child = node.getChildNodes().item(0);
		if (child == null) {
			throw new InvalidVUIMessageException("MSAGQueryResponse",
					"No data in " + node.getNodeName());
		}
		return child.getNodeValue();
	}

	/**
	 * @return Returns the coi.
	 */
	public COI getCoi() {
		return coi;
	}

	/**
	 * @return Returns the mcn.
	 */
	public MCN getMcn() {
		return mcn;
	}

	/**
	 * @return Returns the msagRanges.
	 */
	public Vector<MSAGRange> getMsagRanges() {
		return msagRanges;
	}

	/**
	 * @return Returns the prd.
	 */
	public PRD getPrd() {
		return prd;
	}

	/**
	 * @return Returns the sta.
	 */
	public STA getSta() {
		return sta;
	}

	/**
	 * @return Returns the stn.
	 */
	public STN getStn() {
		return stn;
	}

	public static void main(String[] args) {

		try {
			DOMParser parser = new DOMParser();

			parser
					.parse("C:\\DATA\\CER\\CER7.0\\Args\\responses\\my_msagdata.xml");
			Document doc = parser.getDocument();

			Element root = doc.getDocumentElement();

			MSAGData data = new MSAGData(root);

			// Tags missing from the input print as null.
			System.out.println("PRD : " + data.getPrd());
			System.out.println("STA : " + data.getSta());
			System.out.println("STN : " + data.getStn());
			System.out.println("MCN : " + data.getMcn());
			System.out.println("COI : " + data.getCoi());

			System.out.println("MSAGRange details");

			Vector<MSAGRange> ranges = data.getMsagRanges();
			Iterator<MSAGRange> iter = ranges.iterator();
			// Numbers the ranges from 1 for the printed headings.
			int i = 1;

			while (iter.hasNext()) {
				MSAGRange range = iter.next();
				System.out.println("Range " + i);
				System.out.println("OEI : " + range.getOei());
				System.out.println("ESN : " + range.getEsn());
				System.out.println("HIR : " + range.getHir());
				System.out.println("LOR : " + range.getLor());
				// EXC and SRT are printed only when present, while the four lines above always
				// print, showing null for a missing part.
				if(range.getExc() != null)
					System.out.println("EXC : " + range.getExc());
				if(range.getSrt() != null)
					System.out.println("SRT : " + range.getSrt());
				i++;
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}

	}

}
