/*
 * Converts between column definitions and XML shaped as SPItemListDef, then TableCols, then Column
 * elements that each hold named child elements. setColumnXmlOne serializes OnlineBiddingEntity
 * objects into that shape. getColumnXmlOne and the String overload of getColumnXmlTwo parse it
 * back into one map per Column, each seeded with intiMap defaults. The File overload prints the
 * tree instead of returning it. All parsing goes through createReader, and only the first
 * TableCols element is read.
 */
package cn.com.evsaria.obh.util;

import cn.com.evsaria.obh.entity.OnlineBiddingEntity;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class GetColumnXml {

	@SuppressWarnings("unused")
	public static String setColumnXmlOne(List<OnlineBiddingEntity> list) {
		Document document = DocumentHelper.createDocument();
		Element SPItemListDef = document.addElement("SPItemListDef");
		Element TableCols = SPItemListDef.addElement("TableCols");
		for (int i = 0; i < list.size(); i++) {
			Element Column = TableCols.addElement("Column");
			Element ColName = Column.addElement("ColName");
			ColName.addText(list.get(i).getColName());

			Element ColValue = Column.addElement("ColValue");
			ColValue.addText(list.get(i).getColValue());

			Element ColDesc = Column.addElement("ColDesc");
			ColDesc.addText(list.get(i).getColDesc());
			Element ColType = Column.addElement("ColType");
			ColType.setText(list.get(i).getColType());
		}

		OutputFormat format = OutputFormat.createPrettyPrint();

//		 指定XML编码
		format.setEncoding("GBK");

//		 采用Writer建立xml字符串
		StringWriter sw=new StringWriter();
		// Output goes to a StringWriter, so the GBK setting only shows up in the XML declaration;
		// the returned String holds characters, not GBK bytes. On an IOException the trace is
		// printed and whatever was already written is returned.
		try {
			XMLWriter writer = new XMLWriter(sw, format);
			document.normalize();
			writer.write(document);
			writer.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sw.toString();
	}

	/**
	 * Works like getColumnXmlOne, except that DefaultColValue and ChooseValue children go, in
	 * document order, into a List<String[]> stored under the key "value". Each array holds the
	 * text of the value child, the text of the last other child, and "true" for a default or
	 * "false" for a choice. For example, ChooseValue holding value 2 and label B gives
	 * {"2","B","false"}, and a missing child leaves null.
	 */
	public static List<HashMap<String, Object>> getColumnXmlTwo(String colValue) {
		List<HashMap<String, Object>> lsCols = new ArrayList<HashMap<String, Object>>();
		Element rootEle, fEle, sunEle;
		Iterator rootIter, childIter, sunIter;

		try {
			// 将xml格式的字符串转换为document对象
			Document document;

			// Malformed XML throws DocumentException, which is caught below, so the method returns
			// an empty list. A root without TableCols makes rootIter.next() throw
			// NoSuchElementException, which is not caught here.
			document = createReader().read(new StringReader(colValue));

			// // 取出根节点
			rootEle = document.getRootElement();
			// 根据标签名称找出子标签的可遍历对象列表
			rootIter = rootEle.elementIterator("TableCols");
			// 取出根节点的第一个子标签
			fEle = (Element) rootIter.next();
			// 取出所有的Column子标签
			childIter = fEle.elementIterator();
			// Every child of TableCols is treated as a column, whatever its tag name.
			while (childIter.hasNext()) {
				Element sun = (Element) childIter.next();
				sunIter = sun.elementIterator();
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm = intiMap();
				// 查找是否有DefaultColValue
				List<String[]> lsValue = new ArrayList<String[]>();
				while (sunIter.hasNext()) {
					sunEle = (Element) sunIter.next();
					Iterator Iter = sunEle.elementIterator();
					if(sunEle.getName().equals("DefaultColValue") || sunEle.getName().equals("ChooseValue")){
						if (sunEle.getName().equals("DefaultColValue")) {
							String[] deValue = new String[3];
							deValue[2] = "true";// 默认
							while (Iter.hasNext()) {
								Element Ele = (Element) Iter.next();
								if (Ele.getName().equals("value"))
									deValue[0] = Ele.getText();
								else
									deValue[1] = Ele.getText();
							}
							lsValue.add(deValue);
						}
						if (sunEle.getName().equals("ChooseValue")) {
							String[] chooseValue = new String[3];
							chooseValue[2] = "false";
							while (Iter.hasNext()) {
								Element Ele = (Element) Iter.next();
								if (Ele.getName().equals("value"))
									chooseValue[0] = Ele.getText();
								else
									chooseValue[1] = Ele.getText();
							}
							lsValue.add(chooseValue);
						}
						continue;
					}

					// Plain children are stored by tag name and replace the intiMap defaults; a
					// repeated tag overwrites the earlier text.
					hm.put(sunEle.getName(), sunEle.getText());
				}
				// This is put last, so a child literally named value gets replaced by the list.
				// The list is empty when the Column has neither special child.
				hm.put("value", lsValue);
				lsCols.add(hm);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return lsCols;
	}

	/**
	 * Parses the same shape into one map per Column, keyed by child tag name with that child's
	 * text. Elements nested inside a child are not walked, and failures behave as in the String
	 * overload of getColumnXmlTwo.
	 */
	public static List<HashMap<String, Object>> getColumnXmlOne(String colValue) {
		List<HashMap<String, Object>> lsCols = new ArrayList<HashMap<String, Object>>();
		Element rootEle, fEle, sunEle;
		Iterator rootIter, childIter, sunIter;

		try {
			// 将xml格式的字符串转换为document对象
			Document document;

			document = createReader().read(new StringReader(colValue));

			// 取出根节点
			rootEle = document.getRootElement();
			// 根据标签名称找出子标签的可遍历对象列表
			rootIter = rootEle.elementIterator("TableCols");
			// 取出根节点的第一个子标签
			fEle = (Element) rootIter.next();
			// 取出所有的Column子标签
			childIter = fEle.elementIterator();
			while (childIter.hasNext()) {

				Element sun = (Element) childIter.next();
				sunIter = sun.elementIterator();
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm = intiMap();
				while (sunIter.hasNext()) {
					sunEle = (Element) sunIter.next();
					hm.put(sunEle.getName(), sunEle.getText());
				}
				lsCols.add(hm);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return lsCols;
	}

	@SuppressWarnings("unused")
	public void getColumnXmlTwo(File xmlFile) {
		Element rootEle, fEle, sunEle;
		Iterator rootIter, childIter, sunIter;

		// 使用sax解析器解析xml
		try {
			SAXReader reader = createReader();
			// 将xml文档转换为document对象
			Document document = reader.read(xmlFile);
			// 取出根节点
			rootEle = document.getRootElement();
			// 输出根节点名称
			System.out.println("根节点名称：" + rootEle.getName());
			// 根据标签名称找出子标签的可遍历对象列表
			rootIter = rootEle.elementIterator("TableCols");
			// 取出根节点的第一个子标签
			fEle = (Element) rootIter.next();
			// 取出子标签名称
			System.out.println("父节点名称:" + fEle.getName());
			// 取出所有的子标签
			childIter = fEle.elementIterator();
			while (childIter.hasNext()) {
				// 取出每个子标签的子标签集合
				Element sun = (Element) childIter.next();
				System.out.println("孩子节点：" + sun.getName());
				sunIter = sun.elementIterator();

				while (sunIter.hasNext()) {
					sunEle = (Element) sunIter.next();
					Iterator Iter = sunEle.elementIterator();
					// nodeCount also counts text nodes, so a child whose elements are separated by
					// whitespace exceeds 1, and its nested elements are printed instead. A child
					// holding only text has one node and is printed directly.
					if (sunEle.nodeCount() > 1) {// 多个元素
						while (Iter.hasNext()) {
							Element ele = (Element) Iter.next();
							System.out.println((ele.getName()).trim() + ":"
									+ (ele.getText()).trim());
						}
						continue;
					}
					System.out.println((sunEle.getName()).trim() + ":"
							+ (sunEle.getText()).trim());
				}
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	// 解析时不加载外部实体
	private static SAXReader createReader() {
		// Both external-entity features are switched off before any parse. If the parser rejects a
		// feature, the trace is printed and the reader is still returned, with that feature left
		// unchanged.
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return reader;
	}

	/**
	 * Defaults that every parsed column map starts from; a Column child with the same tag replaces
	 * them. A fresh map is built on each call, so no two columns share one.
	 */
	public static HashMap<String, Object> intiMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ValidateNote", "");
		map.put("ValidateRegular", "");
		map.put("IsRequired", "0");
		return map;
	}

}
