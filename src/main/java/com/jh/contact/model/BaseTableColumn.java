package com.jh.contact.model;

/**
 * @Description Base类 ：用于子类继承  添加通用表头
 */
public interface BaseTableColumn {
	//业务场景标识，区分账号和企业号或多个企业号
	String SCENE_TYPE = "scene_type";
}
