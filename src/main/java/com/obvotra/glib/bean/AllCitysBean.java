package com.obvotra.glib.bean;

/**
 * One element of assets/citys.json. No field of it is read yet.
 */
public class AllCitysBean {
}
