/*
 * Loads a menu definition from an XML file in the app's assets and keeps it as two sorted lists in
 * one shared instance: the main menu items and the "more" menu groups. init replaces both lists
 * and then parses the file, so every call re-reads the asset. Callers must fetch the lists again
 * after init, because older references keep the previous content. Parsing turns the mainmenu
 * element's children into items, then each moremenu child into a group that takes its order from
 * its own order child. Items without an id are dropped, and items, then groups, are sorted by
 * ascending order.
 */
package com.jh.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.jh.common.app.application.AppSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MenuConfig {
	/**
	 * Rebuilt by each init and sorted by ascending order; items with equal order keep their file
	 * order, because Collections.sort is stable.
	 */
	private List<JHMenuItem> mainmenu;
	private List<MenuGroup> moreMenu;
	/**
	 * Reassigned for each group parsed, so after a read it holds the last group built, whether or
	 * not that group was kept.
	 */
	private MenuGroup menuGroup;
	/**
	 * Asset path relative to the assets root; it is read only when init runs, so setCfgPath must
	 * be called before init to take effect.
	 */
	private String cfgPath = "menuitem.xml";
	private MenuConfig() {
	}

	/**
	 * Created when the class loads; getInstance always returns this one object.
	 */
	private static MenuConfig config = new MenuConfig();

	public static MenuConfig getInstance() {
		return config;
	}
	public void setCfgPath(String path) {
		this.cfgPath = path;
	}

	/**
	 * Fresh lists are made before parsing, so a failed read leaves only what was added before the
	 * failure and nothing from an earlier call. The asset is opened through AppSystem's context,
	 * not the one passed here.
	 */
	public void init(Context context) {

		mainmenu = new ArrayList<JHMenuItem>();
		moreMenu = new ArrayList<MenuGroup>();
		readMenuConfig();
	}

	/**
	 * Returns the live list, not a copy; the next init replaces it.
	 */
	public List<JHMenuItem> getMainMenuItemList() {
		return mainmenu;

	}

	public List<MenuGroup> getMoreMenuItemList() {
		return moreMenu;
	}

	@SuppressLint("NewApi")
	private void readMenuConfig() {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();

			// Builds a DOM tree from the asset stream; an IOException from open or a SAXException
			// from bad XML is caught at the end and leaves the lists as they are at that point.
			Element doc = db.parse(
					AppSystem.getInstance().getContext().getResources().getAssets()
							.open(cfgPath)).getDocumentElement();
			NodeList nodeList = doc.getElementsByTagName("mainmenu");
			// Only the first mainmenu element is used; with none, this is null and the next call
			// throws an exception the catch blocks below do not handle.
			Node mainMenu = nodeList.item(0);
			NodeList items = mainMenu.getChildNodes();
			for (int j = 0; j < items.getLength(); j++) {
				// The children include whitespace text nodes between elements; these have no
				// children, so their item gets no id and the id check below drops it.
				Node item = items.item(j);
				NodeList itemcontents = item.getChildNodes();
				JHMenuItem menuItem = new JHMenuItem();
				for (int jj = 0; jj < itemcontents.getLength(); jj++) {
					Node itemContent = itemcontents.item(jj);
					if (itemContent.getNodeName().equals("class")) {
						menuItem.setInvokeClassName(itemContent
								.getTextContent().replace("\n", ""));
						Log.d("Main", "class结果"
								+ itemContent.getTextContent().replace("\n", ""));
					} else if(itemContent.getNodeName().equals("constructor")) {
						menuItem.setConstructor(itemContent
								.getTextContent().replace("\n", ""));
						Log.d("Main", "construcut结果"
								+ itemContent.getTextContent().replace("\n", ""));
					}else if (itemContent.getNodeName().equals("icon")) {
						menuItem.setIcon(itemContent.getTextContent()
								.replace("\n", ""));
						Log.d("Main", "icon结果"
								+ itemContent.getTextContent().replace("\n", ""));
					} else if (itemContent.getNodeName().equals("name")) {
						menuItem.setName(itemContent.getTextContent().replace(
								"\n", ""));
						Log.d("Main", "name结果"
								+ itemContent.getTextContent().replace("\n", ""));

					} else if (itemContent.getNodeName().equals("activity")) {
						menuItem.setInvokeActivity(itemContent
								.getTextContent().replace("\n", ""));
						Log.d("Main", "activity结果"
								+ itemContent.getTextContent().replace("\n", ""));

					} else if (itemContent.getNodeName().equals("id")) {
						menuItem.setId(itemContent.getTextContent().replace(
								"\n", ""));
						Log.d("Main", "id结果"
								+ itemContent.getTextContent().replace("\n", ""));

					} else if (itemContent.getNodeName().equals("url")) {
						menuItem.setURL(itemContent.getTextContent().replace(
								"\n", ""));
					} else if (itemContent.getNodeName().equals("moreentry")) {
						menuItem.setMoreentry(itemContent.getTextContent()
								.replace("\n", ""));
					} else if (itemContent.getNodeName().equals("order")) {
						// A value with surrounding spaces also fails: "\n  3\n" becomes "  3",
						// which parseInt rejects, and the item keeps whatever order it already
						// had.
						try {
							menuItem.setOrder(Integer.parseInt(itemContent
									.getTextContent().replace("\n", "")));
						} catch (NumberFormatException e) {

						}
					} else if(itemContent.getNodeName().equals("package")) {
						// Stored as is, newlines included, unlike the other fields.
						menuItem.setPackage(itemContent.getTextContent());
					} else {
						// Any other child, including text nodes under the name "#text", is kept as
						// a custom value keyed by its node name; a repeated name overwrites the
						// earlier value.
						menuItem.getCustomValues().put(
								itemContent.getNodeName(),
								itemContent.getTextContent().replace("\n", ""));
					}

				}
				// An id is the only requirement for keeping an item; a null or empty id drops it
				// whatever else it has.
				if (menuItem.getId() != null && !menuItem.getId().equals("")) {
					mainmenu.add(menuItem);
					Log.d("Main", "moreentry结果" + menuItem.toString());

				}
			}

			// Ascending by order; e.g. orders 5, 1, 3 become 1, 3, 5.
			Collections.sort(mainmenu, new Comparator<JHMenuItem>() {
				@Override
				public int compare(JHMenuItem left, JHMenuItem right) {

					Integer leftOrder = left.getOrder();
					Integer rightOrder = right.getOrder();

					return leftOrder.compareTo(rightOrder);
				}
			});

			NodeList nodeList2 = doc.getElementsByTagName("moremenu");
			// Only the first moremenu element counts; as with mainmenu, if it is absent this line
			// throws.
			NodeList morelist = nodeList2.item(0).getChildNodes();
			for (int i = 0; i < morelist.getLength(); i++) {
				Node groups = morelist.item(i);
				NodeList itemes = groups.getChildNodes();
				menuGroup =new MenuGroup();
				List<JHMenuItem> jhMenuItem = new ArrayList<JHMenuItem>();
				for (int ii = 0; ii < itemes.getLength(); ii++) {
					Node item = itemes.item(ii);
					if (item.getNodeName().equals("order")) {
						Log.e("TAG", "++++++++++++++++++++++" + item.getTextContent());
						// Unlike the item fields, this value is trimmed, so "\n  2\n" parses to 2.
						// An unparsable value throws a NumberFormatException that this method does
						// not catch.
						menuGroup.setOrder(Integer.parseInt(item.getTextContent().trim()));
					}
					// The order element is also walked as an item; its only child is text, so that
					// item gets no id and is not kept.
					NodeList itemcontents = item.getChildNodes();
					JHMenuItem menuItem = new JHMenuItem();
					for (int jj = 0; jj < itemcontents.getLength(); jj++) {
						Node itemContent = itemcontents.item(jj);
						if (itemContent.getNodeName().equals("class")) {
							menuItem.setInvokeClassName(itemContent
									.getTextContent().replace("\n", ""));
							Log.d("TAG", "class结果"
									+ itemContent.getTextContent().replace("\n", ""));
						} else if (itemContent.getNodeName().equals("icon")) {
							menuItem.setIcon(itemContent.getTextContent()
									.replace("\n", ""));
							Log.d("TAG", "icon结果"
									+ itemContent.getTextContent().replace("\n", ""));
						} else if (itemContent.getNodeName().equals("name")) {
							menuItem.setName(itemContent.getTextContent()
									.replace("\n", ""));
							Log.d("TAG", "name结果"
									+ itemContent.getTextContent().replace("\n", ""));
						} else if (itemContent.getNodeName().equals("activity")) {
							menuItem.setInvokeActivity(itemContent
									.getTextContent().replace("\n", ""));
							Log.d("TAG", "activity结果"
									+ itemContent.getTextContent().replace("\n", ""));
						} else if (itemContent.getNodeName().equals("id")) {
							menuItem.setId(itemContent.getTextContent()
									.replace("\n", ""));
							Log.d("TAG", "id结果" + itemContent.getTextContent().replace("\n", ""));
						} else if(itemContent.getNodeName().equals("constructor")) {
							menuItem.setConstructor(itemContent
									.getTextContent().replace("\n", ""));
						} else if (itemContent.getNodeName().equals("url")) {
							menuItem.setURL(itemContent.getTextContent()
									.replace("\n", ""));
						} else if (itemContent.getNodeName().equals("moreentry")) {
							menuItem.setMoreentry(itemContent.getTextContent()
									.replace("\n", ""));
						} else if (itemContent.getNodeName().equals("order")) {
							try {
								menuItem.setOrder(Integer.parseInt(itemContent
										.getTextContent().replace("\n", "")));
							} catch (NumberFormatException e) {

							}
						} else if(itemContent.getNodeName().equals("package")) {
							menuItem.setPackage(itemContent.getTextContent());
						} else {
							menuItem.getCustomValues().put(
									itemContent.getNodeName(),
									itemContent.getTextContent().replace("\n",
											""));
						}

					}
					if (menuItem.getId() != null
							&& !menuItem.getId().equals("")) {
						jhMenuItem.add(menuItem);
					}

				}if(jhMenuItem.size()!=0){
				Collections.sort(jhMenuItem, new Comparator<JHMenuItem>() {
					@Override
					public int compare(JHMenuItem left, JHMenuItem right) {

						Integer leftOrder = left.getOrder();
						Integer rightOrder = right.getOrder();

						return leftOrder.compareTo(rightOrder);
					}
				});
				menuGroup.setItems(jhMenuItem);
				moreMenu.add(menuGroup);}
			}
			// Ascending by group order: orders 3 and 1 compare as 3 - 1 = 2, which puts the
			// order-1 group first.
			Collections.sort(moreMenu, new Comparator<MenuGroup>() {
				@Override
				public int compare(MenuGroup group1, MenuGroup group2) {
					int jhMenuItem1 = group1.getOrder();
					int jhMenuItem2 = group2.getOrder();
					return jhMenuItem1-jhMenuItem2;
				}
			});

		} catch (IOException e) {
			// The exception is dropped, and the lists keep whatever was parsed before the failure.
			e.toString();
		} catch (SAXException e) {

		} catch (ParserConfigurationException e) {

		}

	}

}
