/*
 * Subclass that adds nothing and inherits all of Comment's fields and accessors.
 */
package com.common.net.vo;

public class CAdopt extends Comment {
}
