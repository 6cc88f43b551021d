/*
 * Plain data holder pairing a title with an icon URL and a page URL.
 */
package com.quaralia.workarea.bean;

public class SQ_Model {
    public String title;
    public String iconurl;
    public String pageurl;
}
