/*
 * Supplies earn-method items; getUserEarnMethodItems always returns a new empty list.
 */
package com.pelmedor.gold.controller;

import com.pelmedor.gold.dto.GoldTupleDTO;

import java.util.ArrayList;
import java.util.List;

public class LocalAppManager {
	
	public static List<GoldTupleDTO> getUserEarnMethodItems(){
		return new ArrayList<GoldTupleDTO>();
	}
}
