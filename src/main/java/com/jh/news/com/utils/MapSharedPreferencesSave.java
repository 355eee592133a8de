/*
 * Keeps read-state maps on the device by Java-serializing them, encoding the bytes with Base64Util
 * and storing the text in SharedPreferences under "bytesave". Each save method has a read
 * counterpart. The nested read-flag map lives in the "readFlag" file, and the comment-list maps
 * live in a file named by the caller's Make argument. A read returns null when nothing is stored
 * or decoding fails. The nested read also returns null when its data belongs to another date or
 * account.
 */
package com.jh.news.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.common.login.ILoginService;
import com.jh.util.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;
import java.util.Map;

public class MapSharedPreferencesSave {

	/**
	 * Holds the same text as the "bytesave" key that every method writes as a literal.
	 */
	private static final String MARKCODE = "bytesave";

	/**
	 * 保存那些已经读过的新闻
	 */
	public static void saveObjectToShared(Map<String, Map<String, Map<String, Map<String, Boolean>>>> map,Context activity) {
		// Each save encodes the whole map into one string, replacing the previous value rather
		// than merging with it.
		SharedPreferences sharedPreferences = activity.getSharedPreferences("readFlag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// Each key and value in the map must be serializable. Otherwise this throws
			// NotSerializableException, an IOException, and nothing is stored.
			oos.writeObject(map);

			String productBase64 = Base64Util.encode(baos.toByteArray());
			editor.putString("bytesave", productBase64);
			// commit writes synchronously, so a read made right after this sees the new value.
			editor.commit();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 评论列表点悉后查看评论时，用于保存已读评论
	 * @param Make 标记名称
	 */
	public static void saveObjectToSharedList(Map<String, List<String>> map,Context activity,String Make) {
		// Each distinct Make value gets its own preferences file, so lists saved under different
		// marks do not overwrite one another.
		SharedPreferences sharedPreferences = activity.getSharedPreferences(Make, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(map);

			String productBase64 = Base64Util.encode(baos.toByteArray());
			editor.putString("bytesave", productBase64);
			editor.commit();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 评论列表点悉后查看评论时，用于读取已读评论
	 * @param Make 标记名称
	 */
	public static Map<String, List<String>> readObjectFromSharedList(Context activity,String Make) {
		Map<String, List<String>> prodect=null;
		SharedPreferences sharedPreferences = activity.getSharedPreferences(Make, Context.MODE_PRIVATE);
		// A missing key yields the default "", which skips decoding and returns null.
		String result = sharedPreferences.getString("bytesave", "");
		if (!TextUtils.isEmpty(result)) {
			//读数据
			byte[] base64 = Base64Util.decode(result);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);

			try {
				ObjectInputStream bis = new ObjectInputStream(bais);
				try {
					// Any ClassNotFoundException or IOException is only printed, and prodect then
					// stays null.
					prodect = (Map<String, List<String>> ) bis.readObject();  //通过对象的反序列化方式，将文件中的对象读出来。
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return prodect;
	}
	
	
	
	public static Map<String, Map<String, Map<String, Map<String, Boolean>>>> readObjectFromShared(Context activity) {
		Map<String, Map<String, Map<String, Map<String, Boolean>>>>prodect = null;
		SharedPreferences sharedPreferences = activity.getSharedPreferences("readFlag", Context.MODE_PRIVATE);
		String result = sharedPreferences.getString("bytesave", "");
		if (!TextUtils.isEmpty(result)) {
			//读数据
			byte[] base64 = Base64Util.decode(result);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);

			try {
				ObjectInputStream bis = new ObjectInputStream(bais);
				try {
					prodect =  (Map<String, Map<String, Map<String, Map<String, Boolean>>>>) bis.readObject();   //通过对象的反序列化方式，将文件中的对象读出来。
					
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Keeps the stored map only if its first key begins with ConfigureCache.CreenDate, "_" and
		// the current account. With date D and account A, a key "D_A..." is kept, while any other
		// key discards the whole map. Only the first key the keySet iterator returns is checked.
		// An empty map leaves jieg as "", which never starts with a prefix containing "_", so it
		// also becomes null.
		if(prodect != null){
			// 获取按天处理的最外层数据
			String jieg = "";
			for (String key : prodect.keySet()) {
				jieg = key;
				break;
			}
			if (!jieg.startsWith(ConfigureCache.CreenDate+"_"
							+ ILoginService.getIntance().getAccount())) {
				prodect= null;
			}
		}
		return prodect;
	}
}
