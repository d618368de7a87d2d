/*
 * Declares an empty final class with no fields and no methods.
 */
package com.brirato.vyslib;

public final class AttrResources {
}
