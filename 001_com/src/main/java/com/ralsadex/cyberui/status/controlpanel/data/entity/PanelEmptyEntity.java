/*
 * Declares a class with no fields or methods.
 */
package com.ralsadex.cyberui.status.controlpanel.data.entity;

public class PanelEmptyEntity {
}
