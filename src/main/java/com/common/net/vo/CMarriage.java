/*
 * Adds no members of its own; everything it carries is inherited from Comment.
 */
package com.common.net.vo;

public class CMarriage extends Comment {
}
