/*
 * Adds no members and only renames the inherited location-list wrapper type.
 */
package com.jh.common.collect;

public class BehaviourLocationListWithAppInfoDTO extends BehaviourLocationDTOList{
}
