/*
 * Shared constants: the scene type codes (ad "3", contact "2"), XML file and node names, and key
 * names for passing contact, notice, square and sub-id values.
 */
package com.jh.contact.util;

/**
 * 常量
 * 
 *
 */
public interface Constants {

    /** 场景相关 */
    String SCENE_TYPE = "scene_type";
    String SCENE_TYPE_AD = "3";
    String SCENE_TYPE_CONTACT = "2";
    
    String SCENE_LIST_XML="contactScene.xml";
	String APPID_XML="appId.xml";
	String SCENE_LIST_NODE_NAME="note";
	
	String CONTACT_DTO = "ContactDTO";
	
	String HAS_NEW_MSG = "has_new_msg";
	
	String FROM_NOTICE = "from_notice";
	
	String SQUARE_ID = "squareid";
	
	String SUB_ID = "subId";
	
	String IS_SPECIAL_APP_SQUARE = "isSpecialAppSquare";
}
