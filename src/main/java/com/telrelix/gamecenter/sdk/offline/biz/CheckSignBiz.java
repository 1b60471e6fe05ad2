/*
 * Declares an empty class with no fields or methods.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

public class CheckSignBiz {
}
