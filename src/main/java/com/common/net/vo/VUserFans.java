/*
 * Adds no members to UserFans; it is only a distinct subtype of it.
 */
package com.common.net.vo;

public class VUserFans extends UserFans {
}
