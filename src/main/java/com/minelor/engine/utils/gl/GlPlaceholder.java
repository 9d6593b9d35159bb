/*
 * Declares an empty package-private class with no members.
 */
package com.minelor.engine.utils.gl;

class GlPlaceholder
{
}
