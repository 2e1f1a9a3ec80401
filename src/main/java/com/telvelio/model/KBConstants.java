/*
 * Declares an empty class with no constants or other members.
 */
package com.telvelio.model;

public class KBConstants {
}
