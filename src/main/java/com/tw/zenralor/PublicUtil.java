/*
 * Declares PublicUtil, an empty class with no fields or methods.
 */
package com.tw.zenralor;

public class PublicUtil {
}
