/*
 * Declares an empty public final class with no members.
 */
package com.galrifen.jokes;

public final class Stub {}
