/*
 * Empty subclass of Comment; its data and accessors are all inherited.
 */
package com.common.net.vo;

public class CTryst extends Comment {
}
