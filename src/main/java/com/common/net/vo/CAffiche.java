/*
 * Empty subclass of Comment; its fields and accessors all come from Comment.
 */
package com.common.net.vo;

public class CAffiche extends Comment {
}
