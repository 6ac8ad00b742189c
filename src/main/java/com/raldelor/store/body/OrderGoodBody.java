/*
 * Declares an empty type with no fields or methods.
 */
package com.raldelor.store.body;

public class OrderGoodBody {
}
