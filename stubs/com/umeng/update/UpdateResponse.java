/* Stand-in for Umeng's UpdateResponse: the details of an available update, which the stand-in never has. */
package com.umeng.update;

public class UpdateResponse {
}
