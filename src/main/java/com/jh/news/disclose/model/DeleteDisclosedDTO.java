/*
 * Request body for deleting revelations on the server; with no setter, callers add ids to the list
 * the getter returns.
 */
package com.jh.news.disclose.model;

import java.util.ArrayList;
import java.util.List;

public class DeleteDisclosedDTO {

    private List<String> revelationIds = new ArrayList<String>();

    public List<String> getRevelationIds() {
        return revelationIds;
    }
}
