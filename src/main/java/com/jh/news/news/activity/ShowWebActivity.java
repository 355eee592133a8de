/*
 * Declares an activity with no members of its own beyond NewsBaseActivity's.
 */
package com.jh.news.news.activity;

import com.jh.news.com.activity.NewsBaseActivity;

public class ShowWebActivity extends NewsBaseActivity {

}
