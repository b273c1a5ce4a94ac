/*
 * Has no fields or methods, so an instance conveys nothing beyond its type.
 */
package com.bratavia.event;

public class GoBuyVipEvent {
}
